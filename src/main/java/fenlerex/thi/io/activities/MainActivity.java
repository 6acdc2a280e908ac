/*
 * Shows the signed-in user's challenges as swipeable pages and opens detail, activity-logging,
 * video and guide-choice fragments over them. Challenge lists come from ChallengePresenter, or
 * from the saved bundle after recreation, and go into ChallengeAdapter. BasePageAdapter wraps that
 * adapter for the ViewPager, and updateViews and setState then decide whether the progress bar,
 * the error view or the pager is visible. Every click on a challenge page arrives through
 * challengeUiCallback, which logs an analytics event and then opens a fragment or asks the
 * presenter to act. The fragment field tracks what sits over the pager and is read by the logging
 * result handler and by onBackPressed. initializeFields must run before initializeViews, because
 * it builds the page adapter that initializeViews attaches.
 */
package fenlerex.thi.io.activities;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.actors.challenge.ChallengeActor;
import fenlerex.thi.io.adapters.BasePageAdapter;
import fenlerex.thi.io.adapters.challenges.ChallengeAdapter;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.common.utils.VideoUtils;
import fenlerex.thi.io.fragments.ChooseGuideFragment;
import fenlerex.thi.io.fragments.CommentsFragment;
import fenlerex.thi.io.fragments.LeaderboardFragment;
import fenlerex.thi.io.fragments.WebViewFragment;
import fenlerex.thi.io.fragments.activity.logging.EntryFragment;
import fenlerex.thi.io.fragments.media.VideoFragment;
import fenlerex.thi.io.managers.ActivityLoggingPresenter;
import fenlerex.thi.io.managers.AnalyticsHelper;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.network.models.LogExercise;
import fenlerex.thi.io.presenter.challenge.ChallengePresenter;
import fenlerex.thi.io.utils.ActivityTypeUtils;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;
import fenlerex.thi.io.views.challenge.ChallengeUiInterface;
import fenlerex.thi.io.views.challenge.ChallengesErrorView;

import me.relex.circleindicator.CircleIndicator;

import rx.Subscriber;

public class MainActivity extends UserBaseActivity implements ChallengeActor {
	private static class Key {
		/**
		 * Bundle keys are prefixed with the canonical class name, for example
		 * fenlerex.thi.io.activities.MainActivity.CHALLENGES, so they cannot clash with keys the
		 * base class writes.
		 */
		public static final String CHALLENGES = TAG + ".CHALLENGES";
		public static final String SELECTED_CHALLENGE_ID = TAG + ".SELECTED_CHALLENGE_ID";
	}

	private static class Tag {
		/**
		 * Fragments are tagged so that connectFragments can find them again with findFragmentByTag
		 * after the activity is recreated and reattach their listeners.
		 */
		public static final String CHALLENGE_FRAGMENT = "CHALLENGE_FRAGMENT";
		public static final String ACTIVITY_LOGGING_FRAGMENT = "ACTIVITY_LOGGING_FRAGMENT";
	}

	/**
	 * Only setState changes this; each value maps to exactly one visible combination of error
	 * view, progress bar and pager.
	 */
	private enum State {
		LOADED,
		LOADING,
		EMPTY,
		ERROR
	}

	public static final String TAG = MainActivity.class.getCanonicalName();

	private final ChallengePresenter challengePresenter = new ChallengePresenter(this, this);

	public static Intent createIntent(Context context, User user) {
		return createIntent(context, MainActivity.class, user);
	}

	private BasePageAdapter challengeViewPageAdapter;
	private ChallengeAdapter challengeAdapter;
	/**
	 * Id of the challenge the pager should return to after the list changes; 0 marks no selection
	 * and is set when the viewed page lies past the end of the list.
	 */
	private int selectedChallengeId = 0;

	private ActivityLoggingPresenter activityLoggingPresenter;

	/**
	 * The fragment opened last over the pager, or the one found by tag after recreation; logging
	 * success removes it and back presses consult it.
	 */
	private Fragment fragment;
	private Fragment videoWebFragment;

	private ViewPager viewPager;
	private CircleIndicator viewPagerIndicator;
	private ProgressBar progressBar;
	private View root;
	private ChallengesErrorView challengeErrorView;
	private State state;

	/**
	 * The same instance is handed to ChooseGuideFragment, so a guide choice comes back to
	 * onAdventureGuideChoice below.
	 */
	private ChallengeUiInterface.ChallengeUiCallback challengeUiCallback = new ChallengeUiInterface.ChallengeUiCallback() {
		@Override
		public void onChallengeUiClick(int elementId, String elementName, String url,
									   ChallengeData challengeData) {
			String eventAction = "";
			Fragment newFragment = null;
			// Maps the clicked element to an analytics action name, and then either builds a
			// fragment or hands the request to the presenter. Join, leave and refresh open no
			// fragment.
			switch (elementId) {
				case R.id.challenge_leaderboard:
					eventAction = "challenge_leaderboard";
					newFragment = LeaderboardFragment.newInstance(getSignedInUser(), challengeData);
					break;
				case R.id.challenge_comments:
					eventAction = "challenge_comments";
					// Here url carries the numeric challenge id, so a non-numeric value throws
					// NumberFormatException from Integer.valueOf.
					newFragment = CommentsFragment.newInstance(getSignedInUser(), Integer.valueOf(url));
					break;
				case R.id.challenge_about:
					eventAction = "challenge_about";
					newFragment = WebViewFragment.newInstance(elementName, url);
					break;
				case R.id.challenge_rules:
					eventAction = "challenge_rules";
					newFragment = WebViewFragment.newInstance(elementName, url);
					break;
				case R.id.challenge_decision_join:
					eventAction = "challenge_decision_join";
					challengePresenter.askJoinChallenge(challengeData);
					break;
				case R.id.challenge_decision_leave:
					eventAction = "challenge_decision_leave";
					challengePresenter.askLeaveChallenge(challengeData);
					break;
				case R.id.view_challenge_header_refresh:
					eventAction = "refresh";
					// Clearing first saves the viewed challenge id, so the pager can return to it
					// once the fetched list arrives.
					clearChallenges();
					challengePresenter.fetchListOfChallenges();
					break;
				default:
					eventAction = "No action";
					Log.e("No action for", elementName + " " + elementId);
			}

			// One event is logged per click, unknown elements included; the challenge id is added
			// only when data came with the click.
			AnalyticsHelper.MapBuilder eventMap = AnalyticsHelper.logEvents("Log Activity");
			if (challengeData != null) {
				eventMap.put("Challenge ID", String.valueOf(challengeData.getId()));
			}
			eventMap.put("ChallengeUi", eventAction);
			eventMap.log();

			// Detail fragments are added on top of the pager rather than replacing anything, and
			// the back-stack entry is named after the clicked element.
			if (newFragment != null) {
				fragment = newFragment;
				beginTransaction()
						.add(R.id.fragment, fragment, Tag.CHALLENGE_FRAGMENT)
						.setCustomAnimations(R.anim.abc_fade_in, 0, 0, 0)
						.addToBackStack(elementName)
						.commit();
			}
		}

		@Override
		public void onActivityLoggingEntry(int activityId, ChallengeData challengeData) {
			String tag = Tag.ACTIVITY_LOGGING_FRAGMENT;
			// When no logging fragment exists for this activity id, nothing is opened and no event
			// is logged.
			EntryFragment activityLoggingFragment = ActivityTypeUtils.getActivityLoggingFragment(activityId, challengeData, getSignedInUser());
			if (activityLoggingFragment != null) {
				AnalyticsHelper.logEvents("Log Activity").put("Challenge ID", String.valueOf(challengeData.getId())).put("Activity", activityLoggingFragment.getClass().getSimpleName()).log();
				// activityLoggingPresenter must already exist; it is created in connectFragments.
				activityLoggingFragment.setListener(activityLoggingPresenter);

				fragment = activityLoggingFragment;
				// This uses replace rather than add, so whatever is in the fragment container is
				// swapped for the entry fragment, with the back-stack entry named after its class.
				beginTransaction()
						.replace(R.id.fragment, fragment, tag)
						.addToBackStack(fragment.getClass().getSimpleName())
						.commit();
			}
		}

		@Override
		public void onVideoRequested(VideoUtils.SubType videoType) {
			videoWebFragment = VideoFragment.newInstance(videoType);

			if (videoWebFragment != null) {
				getFragmentManager().beginTransaction().add(R.id.video_web_fragment, videoWebFragment)
						.addToBackStack("videoFragment")
						.commit();
				if (videoWebFragment instanceof VideoFragment.VideoFragmentAction)
					((VideoFragment.VideoFragmentAction) videoWebFragment).load();
			} else {
				// Reached only when VideoFragment.newInstance returns null for this subtype.
				Toast.makeText(getApplicationContext(), R.string.mobile_video_load_error,
							   Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onChooseGuide(ChallengeData challenge) {
			// The chooser gets this same callback and its own tag, so connectFragments can
			// reconnect it after recreation.
			ChooseGuideFragment chooseGuideFragment = ChooseGuideFragment.newInstance(challenge.getProgramAdventure());
			chooseGuideFragment.setCallback(challengeUiCallback);
			getFragmentManager().beginTransaction()
					.add(R.id.fragment, chooseGuideFragment, ChooseGuideFragment.TAG)
					.addToBackStack(ChooseGuideFragment.TAG)
					.commit();
		}

		@Override
		public void onAdventureGuideChoice(AdventureGuide adventureGuide) {
			challengePresenter.onAdventureGuideChoice(adventureGuide);
			// Pops two back-stack entries: the guide chooser's entry and the one stacked beneath
			// it.
			getFragmentManager().popBackStack();
			getFragmentManager().popBackStack();
		}
	};

	@Override
	protected void connectFragments() {
		super.connectFragments();
		// Logging results reach the subscriber below, and challenge changes caused by a log reach
		// the Action.
		activityLoggingPresenter = new ActivityLoggingPresenter(this, Tag.ACTIVITY_LOGGING_FRAGMENT,
															  new Subscriber<LogExercise.Response>() {
																  @Override
																  public void onCompleted() { }

																  @Override
																  public void onError(Throwable e) {
																	  // Lost connectivity is reported to the user; any
																	  // other failure is only logged.
																	  if (NetworkUtils.isNetworkDown(e)) {
																		  AndroidNetworkUtils.warnUserNetworkDown(MainActivity.this);
																	  } else {
																		  AndroidErrorUtils.log(e);
																	  }
																  }

																  @Override
																  public void onNext(LogExercise.Response response) {
																	  if (response.isSuccessful()) {
																		  // A successful log removes whatever fragment
																		  // currently holds; this relies on connectFragments
																		  // and onActivityLoggingEntry keeping that field
																		  // pointed at the entry fragment. The answer may come
																		  // after the screen stopped, so state loss is allowed.
																		  beginTransaction().remove(fragment)
																				  .commitAllowingStateLoss();
																	  }
																  }
															  },
															  new ActivityLoggingPresenter.Action() {
																  @Override
																  public void onChallengeUpdate(ChallengeData challengeData) {
																	  // The viewed id is saved before the refresh, so
																	  // updateViews keeps the pager on the same challenge
																	  // even if its position changed.
																	  saveViewedChallenge();
																	  challengeAdapter.refresh(challengeData);
																	  updateViews();
																  }
															  });

		// A chooser that survived recreation has lost its callback, so it is reconnected here.
		ChooseGuideFragment chooseGuideFragment = (ChooseGuideFragment) getFragmentManager().findFragmentByTag(ChooseGuideFragment.TAG);
		if (chooseGuideFragment != null) {
			chooseGuideFragment.setCallback(challengeUiCallback);
		}

		// Restores the fragment field with the logging fragment first, then a detail fragment, and
		// otherwise leaves it null.
		if ((fragment = getFragmentManager().findFragmentByTag(Tag.ACTIVITY_LOGGING_FRAGMENT)) != null) {
			((EntryFragment) fragment).setListener(activityLoggingPresenter);
		} else {
			fragment = getFragmentManager().findFragmentByTag(Tag.CHALLENGE_FRAGMENT);
		}
	}

	private void saveViewedChallenge() {
		// An empty adapter leaves the previous id untouched. With pages [A, B, C] and the pager on
		// item 3, the count is 3, so the id becomes 0.
		if (!challengeAdapter.isEmpty()) {
			int currentPageNumber = viewPager.getCurrentItem();

			if (currentPageNumber >= challengeAdapter.getCount()) {
				// Have deleted all elements
				selectedChallengeId = 0;
			} else {
				selectedChallengeId = challengeAdapter.getItem(viewPager.getCurrentItem()).getId();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The whole list is stored so that recreation can skip a network fetch; the selected id is
		// stored only when the current page is valid.
		outState.putParcelableArrayList(Key.CHALLENGES, challengeAdapter.dump());
		if (!challengeAdapter.isEmpty()) {
			int index = viewPager.getCurrentItem();
			if (index < challengeAdapter.getCount()) {
				ChallengeData item = challengeAdapter.getItem(index);
				if (item != null) {
					outState.putInt(Key.SELECTED_CHALLENGE_ID, item.getId());
				}
			}
		}
	}

	@Override
	protected int layoutResourceId() {
		return R.layout.activity_main;
	}

	@Override
	protected void initializeFields(Bundle savedInstanceState) {
		super.initializeFields(savedInstanceState);

		challengeAdapter = new ChallengeAdapter(this, challengeUiCallback);

		List<ChallengeData> challengeDataList = null;

		if (savedInstanceState != null && savedInstanceState.containsKey(Key.CHALLENGES)) {
			challengeDataList = savedInstanceState.getParcelableArrayList(Key.CHALLENGES);
		}

		if (savedInstanceState != null && savedInstanceState.containsKey(Key.SELECTED_CHALLENGE_ID)) {
			selectedChallengeId = savedInstanceState.getInt(Key.SELECTED_CHALLENGE_ID);
		}

		// A restored but empty list is treated the same as no list and triggers a fetch.
		if ((challengeDataList != null) && (!challengeDataList.isEmpty())) {
			challengeAdapter.refresh(challengeDataList);
		} else {
			challengePresenter.fetchListOfChallenges();
		}

		// Built here so initializeViews can attach it to the pager.
		challengeViewPageAdapter = new BasePageAdapter(challengeAdapter);
	}

	@Override
	public void clearChallenges() {
		saveViewedChallenge();
		challengeAdapter.refresh(Collections.<ChallengeData>emptyList());
		updateViews();
	}

	@Override
	public void refreshChallenges(List<ChallengeData> challengeDataList) {
		challengeAdapter.refresh(challengeDataList);
		// An empty result sets EMPTY, and updateViews then leaves the views alone. A non-empty
		// result reaches updateViews, which sets LOADED.
		if (challengeDataList.isEmpty()) {
			setState(State.EMPTY);
		}
		updateViews();
	}

	@Override
	public void setErrorState() {
		setState(State.ERROR);
	}

	@Override
	public void adventureGuideChosen(boolean success) {
		if (!success) {
			Toast.makeText(this, R.string.common_unknown_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void connectViews() {
		root = findViewById(R.id.root);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		challengeErrorView = (ChallengesErrorView) findViewById(R.id.challenges_error_view);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPagerIndicator = (CircleIndicator) findViewById(R.id.viewpager_indicator);

		ButterKnife.inject(this);
	}

	@Override
	protected void initializeViews() {
		super.initializeViews();
		viewPager.setAdapter(challengeViewPageAdapter);
		// Retry switches to LOADING first, which leaves EMPTY or ERROR, so the next update is
		// applied.
		challengeErrorView.setAction(new ChallengesErrorView.Action() {
			@Override
			public void onActionClick() {
				setState(State.LOADING);
				challengePresenter.refreshChallenges();
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	protected void updateColour(ColourSwatch colourSwatch) {
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		int primaryColour = Color.parseColor(colourSwatch.getPrimaryHex());
		int backgroundColour = Color.parseColor(colourSwatch.getBackgroundHex());
		Drawable indicatorBackground = new ColorDrawable(primaryColour);

		root.setBackgroundColor(backgroundColour);

		// View.setBackground exists from API 16; older devices fall back to setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			viewPagerIndicator.setBackground(indicatorBackground);
		} else {
			viewPagerIndicator.setBackgroundDrawable(indicatorBackground);
		}
	}

	@Override
	protected void updateViews() {
		// EMPTY stays only while the list is empty: this method leaves visibility and pager
		// position untouched until challenges arrive or setState is called with another state,
		// for example from the error view's retry action.
		if (state != State.EMPTY || !challengeAdapter.isEmpty()) {
			// A non-empty list shows the pager. An empty list shows the progress bar while data is
			// awaited.
			setState(challengeAdapter.isEmpty() ? State.LOADING : State.LOADED);

			challengeViewPageAdapter.notifyDataSetChanged();

			// The position is looked up from the saved id. The indicator is rebound and given the
			// old page before the pager moves, so it can follow the change.
			int position = challengeAdapter.getItemPositionById(selectedChallengeId);
			int oldPosition = viewPager.getCurrentItem();


			viewPagerIndicator.setViewPager(viewPager);
			viewPagerIndicator.onPageSelected(oldPosition);
			// Dots appear only with two or more pages.
			viewPagerIndicator.setVisibility(challengeAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Refresh")
				.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Unlike the header refresh, this asks the presenter for
						// refreshChallenges. Returning false leaves the click unconsumed by this
						// listener.
						clearChallenges();
						challengePresenter.refreshChallenges();
						return false;
					}
				});
		return true;
	}

	private void setState(State state) {
		// Every case sets all three views, so the loop fully determines their visibility; ERROR
		// and EMPTY share a layout and differ only in the error view's mode.
		Map<View, Boolean> viewStates = new HashMap();
		this.state = state;
		switch (state) {
			case ERROR:
				viewStates.put(challengeErrorView, true);
				viewStates.put(progressBar, false);
				viewStates.put(viewPager, false);
				challengeErrorView.setErrorState();
				break;
			case EMPTY:
				viewStates.put(challengeErrorView, true);
				viewStates.put(progressBar, false);
				viewStates.put(viewPager, false);
				challengeErrorView.setEmptyState();
				break;
			case LOADING:
				viewStates.put(challengeErrorView, false);
				viewStates.put(progressBar, true);
				viewStates.put(viewPager, false);
				break;
			case LOADED:
				viewStates.put(challengeErrorView, false);
				viewStates.put(progressBar, false);
				viewStates.put(viewPager, true);
				break;
		}

		for(Map.Entry<View, Boolean> entry : viewStates.entrySet()) {
			entry.getKey().setVisibility(entry.getValue() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// An entry fragment with internal steps handles back first. Otherwise the back stack is
		// popped, and only an empty stack lets the activity handle back itself.
		EntryFragment entryFragment = (fragment instanceof EntryFragment) ? (EntryFragment) fragment : null;

		if ((entryFragment != null) && entryFragment.canGoBack()) {
			entryFragment.onBackPressed();
		} else if (getFragmentManager().getBackStackEntryCount() > 0) {
			getFragmentManager().popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Transactions started here share slow enter and exit animations and fast pop animations, in
	 * setCustomAnimations order: enter, exit, popEnter, popExit.
	 */
	private FragmentTransaction beginTransaction() {
		return getFragmentManager().beginTransaction()
				.setCustomAnimations(R.animator.challenge_fragment_slow_in,
									 R.animator.challenge_fragment_slow_out,
									 R.animator.challenge_fragment_fast_in,
									 R.animator.challenge_fragment_fast_out);
	}
}
