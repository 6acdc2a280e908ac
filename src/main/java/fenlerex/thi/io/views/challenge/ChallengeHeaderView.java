/*
 * Shows the top card of a challenge: its round photo, its title, join or joined details, a "last
 * updated" refresh line, and the activity types a joined user can log. updateData stores the
 * challenge and fills the parts that don't depend on the state. stateJoin or stateJoined then
 * picks which parts show. stateJoined and every click handler read the stored challenge and the
 * callback, so updateData and setCallback must run before them. stateNeedsGuide adds the
 * choose-guide banner on top of whichever state is showing.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.phrase.Phrase;

import java.util.ArrayList;
import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.adapters.ActivityTypeAdapter;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.model.challenge.summary.Breakdown;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.photo.transforms.CircleTransformation;
import fenlerex.thi.io.utils.AndroidDateUtils;

public class ChallengeHeaderView extends LinearLayout implements ChallengeUiInterface {

    /**
     * Null until ButterKnife.inject in initialize binds it and wires its click to
     * onChooseGuideBannerClick.
     */
    @InjectView(R.id.view_challenge_choose_guide) ChallengeBadgeView chooseGuideBannerView;

    private ImageView imageIcon;
    private TextView textTitle;
    private TextView textStatus;
    private TextView refreshView;
    private ChallengeContentAvailableView challengeContentAvailableView;
    private ChallengeHeaderJoinInfoView headerJoinInfoView;
    private ChallengeHeaderJoinedInfoView headerJoinedInfoView;
    private LinearLayout activityTypeList;
    /**
     * Set only by setCallback; the refresh, activity and banner click handlers call it without a
     * null check.
     */
    private ChallengeUiCallback callback;
    /**
     * Kept from the last updateData for stateJoined and the click handlers.
     */
    private ChallengeData challengeData;

    public ChallengeHeaderView(Context context) {
        super(context);
        initialize();
    }

    public ChallengeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    public int layoutId() {
        return R.layout.view_challenge_header;
    }

    /**
     * The layout is inflated into this view before injection and lookup, because both search the
     * new children; initializeViews then needs refreshView to be set.
     */
    private void initialize() {
        setBackgroundResource(R.drawable.bg_view_challenge_card);

        final View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);
        ButterKnife.inject(this);
        connectViews(v);
        initializeViews();
    }

    @Override
    public void connectViews(View v) {
        imageIcon                   = ButterKnife.findById(v, R.id.view_challenge_image);
        textTitle                   = ButterKnife.findById(v, R.id.view_challenge_title);
        textStatus                  = ButterKnife.findById(v, R.id.view_challenge_status);
        challengeContentAvailableView  = ButterKnife.findById(v, R.id.view_challenge_content_available);
        headerJoinInfoView          = ButterKnife.findById(v, R.id.view_challenge_join_info);
        headerJoinedInfoView        = ButterKnife.findById(v, R.id.view_challenge_joined_info);
        activityTypeList            = ButterKnife.findById(v, R.id.activity_type_list);
        refreshView                 = ButterKnife.findById(v, R.id.view_challenge_header_refresh);
    }

    @Override
    public void initializeViews() {
        // In the layout editor no callback ever exists, so the refresh listener is not attached
        // there.
        if (!isInEditMode()) {
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The string "refresh" fills both the title and the content slot; the callback
                    // tells this click apart by the refresh view's id.
                    callback.onChallengeUiClick(R.id.view_challenge_header_refresh, "refresh", "refresh", challengeData);
                }
            });
        }
    }

    @Override
    public void setCallback(ChallengeUiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void updateData(ChallengeData challengeData) {
        this.challengeData = challengeData;
        updateImage(challengeData);

        textTitle.setText(challengeData.getName());

        headerJoinInfoView.update(challengeData);

        headerJoinedInfoView.update(challengeData);

        challengeContentAvailableView.update(challengeData);
    }

    @Override
    public void stateJoin() {
        headerJoinInfoView.setVisibility(VISIBLE);
        headerJoinedInfoView.setVisibility(GONE);
        challengeContentAvailableView.setVisibility(GONE);
        refreshView.setVisibility(GONE);
    }

    @Override
    public void stateJoined() {
        headerJoinInfoView.setVisibility(GONE);
        headerJoinedInfoView.setVisibility(VISIBLE);
        refreshView.setVisibility(VISIBLE);
        ArrayList<ActivityType> activityTypes = new ArrayList<>();
        for (Breakdown breakdown : challengeData.getSummary().getBreakdowns()) {
            activityTypes.addAll(breakdown.getActivityTypes());
        }
        ActivityTypeAdapter adapter = new ActivityTypeAdapter();
        adapter.update(activityTypes);
        // The rows of an earlier call are removed first, so each activity shows once.
        activityTypeList.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter build a new row each time. The cast
            // depends on the adapter returning ChallengeActivityView rows.
            ChallengeActivityView activityView = (ChallengeActivityView) adapter.getView(i, null, activityTypeList);
            activityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id of the tapped row goes to the callback with the stored challenge.
                    callback.onActivityLoggingEntry(v.getId(), challengeData);
                }
            });
            activityTypeList.addView(activityView);
        }
        updateRefreshView(challengeData.getLastUpdatedTime());
    }

    /**
     * Turns an epoch time in milliseconds into a readable date and puts ": " plus that date into
     * placeholder "1" of the last-updated string.
     */
    private void updateRefreshView(long milliseconds) {
        String readableDate = AndroidDateUtils.getHumanReadableDate(getResources(), new Date(milliseconds));
        CharSequence greeting = Phrase.from(getContext(), R.string.mobile_scores_last_updated)
                .put("1", ": " + readableDate)
                .format();
        refreshView.setText(greeting);
        Phrase.from(getContext(), R.string.mobile_scores_last_updated).put("1", ": " + readableDate).into(refreshView);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a challenge without a thumbnail hides the
     * icon instead of loading it.
     */
    private void updateImage(ChallengeData challengeData) {
        String photoThumbUrl = challengeData.getPhotoThumbUrl();
        if (TextUtils.isEmpty(photoThumbUrl)) {
            imageIcon.setVisibility(GONE);
        } else {
            imageIcon.setVisibility(VISIBLE);
            // The photo manager loads the thumbnail and crops it to a circle before placing it in
            // the icon.
            ThiApplication.getInstance().getPhotoManager()
                    .loadPicture(getContext(), photoThumbUrl)
                    .transform(new CircleTransformation())
                    .into(imageIcon);
        }
    }

    /**
     * ChallengeView uses this to scroll the page below the header when the content-available part
     * is tapped.
     */
    public void setOnChallengeAvailableClick(View.OnClickListener onChallengeAvailableClick) {
        challengeContentAvailableView.setOnClickListener(onChallengeAvailableClick);
    }

    public void stateNeedsGuide() {
        // The placeholder is filled with a marker word, and then the marker plus its trailing
        // space is cut out, so the sentence reads with that slot removed.
        String chooseGuideString = Phrase.from(this, R.string.mobile_choose_your_program_adventure_text)
                .put("1", "EMPTY").format().toString().replace("EMPTY ", "");
        chooseGuideBannerView.setText(chooseGuideString);
        chooseGuideBannerView.setVisibility(VISIBLE);
    }

    /**
     * Called through the injector's debounced listener; it passes the stored challenge so the
     * receiver knows which challenge needs a guide.
     */
    @OnClick(R.id.view_challenge_choose_guide) public void onChooseGuideBannerClick() {
        callback.onChooseGuide(challengeData);
    }
}
