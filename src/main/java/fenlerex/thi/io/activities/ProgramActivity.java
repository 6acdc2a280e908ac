/*
 * Screen for interactive programs that leaves loading, paging and state tracking to
 * ProgramPresenter. The presenter restores itself in initializeFields, saves itself before the
 * base class in onSaveInstanceState, receives the pager and indicator in connectViews, and is
 * asked to fetch in updateViews. It reports back through the ProgramActor methods: a visibility
 * state, the program list, an error, or a program whose history should open. Colours come from the
 * swatch given to updateColour.
 */
package fenlerex.thi.io.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.actors.program.ProgramActor;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.models.User;
import fenlerex.thi.io.models.challenge.Program;
import fenlerex.thi.io.presenter.program.ProgramPresenter;
import fenlerex.thi.io.views.challenge.ChallengesErrorView;

import me.relex.circleindicator.CircleIndicator;

public class ProgramActivity extends UserBaseActivity implements ProgramActor {
	/**
	 * Injected fields are package-private so that the generated ProgramActivity$$ViewInjector can
	 * assign them.
	 */
	@InjectView(R.id.root)
	View rootView;

	@InjectView(R.id.viewpager)
	ViewPager viewPager;

	@InjectView(R.id.viewpager_indicator)
	CircleIndicator viewPagerIndicator;

	@InjectView(R.id.loading_view)
	View loadingView;

	@InjectView(R.id.error_view)
	ChallengesErrorView errorView;

	private final ProgramPresenter programPresenter = new ProgramPresenter(this);

	@Override
	protected void updateColour(ColourSwatch colourSwatch) {
		String primaryHex = colourSwatch.getPrimaryHex();
		String backgroundHex = colourSwatch.getBackgroundHex();

		int primary = Color.parseColor(primaryHex);
		int background = Color.parseColor(backgroundHex);

		viewPagerIndicator.setBackgroundColor(primary);
		rootView.setBackgroundColor(background);
	}

	@Override
	protected int layoutResourceId() {
		return R.layout.activity_program;
	}

	@Override
	protected void initializeFields(Bundle savedInstanceState) {
		super.initializeFields(savedInstanceState);
		programPresenter.restore(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		programPresenter.save(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void connectViews() {
		ButterKnife.inject(this);
		// Injection must come first, otherwise the presenter would receive null views.
		programPresenter.setViewPager(viewPager, viewPagerIndicator);
	}

	@Override
	protected void updateViews() {
		// Each updateViews call starts a new fetch.
		programPresenter.fetchPrograms();
	}

	public static Intent createIntent(Activity context, User user) {
		return createIntent(context, ProgramActivity.class, user);
	}

	@Override
	public void updatePrograms(List<Program> interactivePrograms) {
		// Shows only the number of programs, for example "3" for a three-item list.
		Toast.makeText(this, interactivePrograms.size() + "", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void updateState(int state) {
		// Any value other than the three handled states leaves visibility unchanged.
		switch (state) {
			case ProgramPresenter.State.LOADING:
				loadingView.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.GONE);
				viewPagerIndicator.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				break;
			case ProgramPresenter.State.LOADED:
				loadingView.setVisibility(View.GONE);
				viewPager.setVisibility(View.VISIBLE);
				viewPagerIndicator.setVisibility(View.VISIBLE);
				errorView.setVisibility(View.GONE);
				break;
			case ProgramPresenter.State.ERROR:
				loadingView.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				viewPagerIndicator.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void showErrorMessage(String errorMessage) {
		// Sets the error mode and a retry that fetches again; the view becomes visible through
		// updateState with ERROR.
		errorView.setErrorState();
		errorView.setAction(new ChallengesErrorView.Action() {
			@Override
			public void onActionClick() {
				programPresenter.fetchPrograms();
			}
		});
	}

	@Override
	public void showProgramHistory(Program program) {
		startActivity(ProgramHistoryActivity.createIntent(ProgramActivity.this, getSignedInUser(), program));
	}
}
