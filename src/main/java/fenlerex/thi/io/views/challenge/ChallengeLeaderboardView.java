/*
 * Card that shows the user's place and points on the challenge leaderboard, and only after
 * joining. updateData reads the first perspective of the challenge summary, builds a sentence with
 * the rank and value in bold, and renders it as HTML. Tapping the card passes the leaderboard
 * title and the shown text, as plain text, to the callback.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.phrase.Phrase;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.challenge.summary.Perspective;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;

public class ChallengeLeaderboardView extends LinearLayout implements ChallengeUiInterface {

    private TextView header;
    private TextView content;
    private ChallengeData challengeData;
    private String placementString;

    public ChallengeLeaderboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.bg_view_challenge_card);
        // AndroidUiInterfaceUtils.initialize is skipped in the layout editor, so header and
        // content stay unset in previews.
        if (!isInEditMode()) {
            AndroidUiInterfaceUtils.initialize(this, this);
        }
    }

    @Override
    public void setCallback(final ChallengeUiCallback callback) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The displayed text is sent with its bold styling removed by toString, so the
                // receiver gets plain text.
                callback.onChallengeUiClick(getId(), getContext().getString(getTitleId()), content.getText().toString(), challengeData);
            }
        });
    }

    @Override
    public void updateData(ChallengeData challengeData) {
        this.challengeData = challengeData;
        Perspective firstPerspective = challengeData.getSummary().getPerspectives().getFirst();
        // Without a perspective the placement line is hidden, and the card keeps only its header.
        if (firstPerspective == null) {
            content.setVisibility(GONE);
        } else if (content != null) {
            String placementHtml = generatePlacementHtml(firstPerspective);
            content.setText(Html.fromHtml(placementHtml));
            content.setVisibility(VISIBLE);
        }
    }

    private String generatePlacementHtml(Perspective perspective) {
        // The rank and value are wrapped in bold tags before they go into the sentence. For
        // example, rank "3rd" becomes "<b>3rd</b>", which Html.fromHtml then draws in bold.
        return Phrase.from(getResources(), R.string.challenge_you_are_in_x_with_y_points)
                .put("place", "<b>RANK</b>".replace("RANK", perspective.getRank()))
                .put("points", "<b>VALUE</b>".replace("VALUE", perspective.getFormattedValue()))
                .format().toString();
    }

    @Override
    public void stateJoin() {
        // Join state hides the whole card, because a user who has not joined has no placement.
        this.setVisibility(GONE);
    }

    @Override
    public void stateJoined() {
        this.setVisibility(VISIBLE);
    }

    public int getTitleId() {
        return R.string.common_leaderboards;
    }

    @Override
    public int layoutId() {
        return R.layout.view_challenge_leaderboard;
    }

    @Override
    public void connectViews(View v) {
        header                   = (TextView)                    v.findViewById(R.id.challenge_info_header);
        content                  = (TextView)                    v.findViewById(R.id.challenge_info_content);
    }

    @Override
    public void initializeViews() {
        header.setText(getTitleId());
    }
}
