/*
 * Shows one adventure guide as a scrolling detail screen: its name, a circle-cropped photo, text
 * cleaned from its intro HTML, and a video layout fed the same HTML. A submit button hands the
 * guide back through a ChallengeUiCallback. The constructor inflates the layout into this view,
 * binds the annotated fields with ButterKnife, and then tints the video area and button from the
 * app's colour swatch. Call setCallback before update, because update passes the current callback
 * on to the video layout, and the submit handler uses it as well.
 */
package fenlerex.thi.io.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.HashMap;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.common.managers.ColourSwatch;
import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.models.program.AdventureGuide;
import fenlerex.thi.io.photo.transforms.BorderedCircleTransformation;
import fenlerex.thi.io.views.challenge.ChallengeUiInterface;
import fenlerex.thi.io.views.challenge.ChallengeVideoLayout;

public class ChooseAdventureGuideView extends ScrollView {
    @InjectView(R.id.title)
    TextView title;

    @InjectView(R.id.picture)
    ImageView picture;

    @InjectView(R.id.description)
    TextView description;

    @InjectView(R.id.challenge_video_layout)
    ChallengeVideoLayout challengeVideoLayout;

    @InjectView(R.id.submit)
    Button submit;

    /**
     * Null until setCallback runs; both update and the submit handler read it.
     */
    private ChallengeUiInterface.ChallengeUiCallback callback;
    private AdventureGuide adventureGuide;

    public ChooseAdventureGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this view must happen before ButterKnife.inject, which finds the annotated
        // ids among these children.
        LayoutInflater.from(context).inflate(R.layout.view_choose_adventure_guide, this, true);
        ButterKnife.inject(this);
        initializeViews();
    }

    private void initializeViews() {
        ColourSwatch swatch = ThiApplication.getInstance().getColourSwatch();
        String primaryHex = swatch.getPrimaryHex();
        String textHex = swatch.getTextHex();
        // Color.parseColor throws IllegalArgumentException if the swatch gives a string it cannot
        // parse.
        int primaryColour = Color.parseColor(primaryHex);
        int textColour = Color.parseColor(textHex);

        challengeVideoLayout.setBackgroundColor(primaryColour);
        submit.setBackgroundColor(primaryColour);
        submit.setTextColor(textColour);
    }

    public void update(AdventureGuide guide) {
        this.adventureGuide = guide;
        title.setText(guide.getName());
        HtmlManager htmlParser = new HtmlManager(guide.getIntroHtml());
        description.setText(htmlParser.cleanedHtml());
        challengeVideoLayout.updateWithHtmlContent(guide.getIntroHtml());
        // The video layout keeps the callback as of this call, so a later setCallback reaches it
        // only after update runs again.
        challengeVideoLayout.setCallback(callback);

        ThiApplication.getInstance().getPhotoManager()
            .loadPicture(getContext(), guide.getPhotoUrl())
            .transform(new BorderedCircleTransformation(getContext()))
            .into(picture);
    }

    @OnClick(R.id.submit)
    public void onAdventureGuideChoice() {
        // Sends the guide from the latest update, or null if update has not run.
        callback.onAdventureGuideChoice(adventureGuide);
    }

    @TargetApi(21)
    public void setTransitionData(HashMap<Integer, String> transitionData) {
        // setTransitionName exists only from API 21, so older devices skip it. The keys are view
        // ids, which matches the map built by GuideItemView.getTransitionData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.picture.setTransitionName(transitionData.get(R.id.picture));
            this.title.setTransitionName(transitionData.get(R.id.title));
        }
    }

    public void setCallback(ChallengeUiInterface.ChallengeUiCallback modalCallback) {
        this.callback = modalCallback;
    }
}
