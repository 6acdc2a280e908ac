/*
 * A header for a joined challenge that shows the days left until the end date and the user's
 * leaderboard placement. The placement is coloured with the application's primary swatch colour.
 * The constructor centres the children horizontally, stacks them vertically, and hands this view
 * to AndroidUiInterfaceUtils.initialize. ChallengeHeaderJoinedPresenter builds both texts from the
 * perspectives and end date that update reads from ChallengeData.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.models.challenge.summary.Perspective;
import fenlerex.thi.io.models.challenge.summary.Perspectives;
import fenlerex.thi.io.presenter.challenge.ChallengeHeaderJoinedPresenter;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class ChallengeHeaderJoinedInfoView extends LinearLayout
  implements UiInterface
{
  private TextView daysLeftInfo;
  private TextView pointsInfo;
  /**
   * Builds the placement HTML and the end-date text from the challenge values that update passes
   * in.
   */
  private ChallengeHeaderJoinedPresenter presenter = new ChallengeHeaderJoinedPresenter();

  public ChallengeHeaderJoinedInfoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setGravity(Gravity.CENTER_HORIZONTAL);
    setOrientation(VERTICAL);
    AndroidUiInterfaceUtils.initialize(this, this);
  }

  public int layoutId()
  {
    return R.layout.view_challenge_header_joined_info;
  }

  public void connectViews(View v) {
    this.daysLeftInfo = (TextView) v.findViewById(R.id.view_challenge_days_left_info);
    this.pointsInfo = (TextView) v.findViewById(R.id.view_challenge_point_info);
  }

  public void initializeViews()
  {
  }

  /**
   * Reads the summary's perspectives; null perspectives are allowed and lead to the placement
   * being hidden.
   */
  public void update(ChallengeData challengeData)
  {
    Perspectives perspectives = challengeData.getSummary().getPerspectives();
    if (perspectives != null && !perspectives.isEmpty()) {
      Perspective perspective = perspectives.get(0);
      perspective.getValue();
    }

    // Passes getFirst() only when perspectives is not null. A null perspective, from either
    // source, hides the placement instead of formatting it.
    updateLeaderboardStandings(perspectives != null ? perspectives.getFirst() : null);
    updateDaysLeftInfo(challengeData.getEndDate());

    // Color.parseColor throws IllegalArgumentException for a malformed hex string. The colour is
    // applied on every update, even when the placement is hidden.
    int primaryColour = Color.parseColor(ThiApplication.getInstance().getColourSwatch().getPrimaryHex());
    this.pointsInfo.setTextColor(primaryColour);
  }

  /**
   * Shows the points view again whenever a perspective is present, so an earlier hide does not
   * stick.
   */
  private void updateLeaderboardStandings(Perspective perspective) {
    if (perspective == null)
      this.pointsInfo.setVisibility(View.GONE);
    else {
      this.pointsInfo.setVisibility(View.VISIBLE);
      Spanned placement = this.presenter.generatePlacementHtml(getContext(), perspective);
      this.pointsInfo.setText(placement);
    }
  }

  /**
   * The presenter turns the end date into the days-left text, using this view's context.
   */
  private void updateDaysLeftInfo(Date endDate) {
    String text = this.presenter.generateChallengeEndText(getContext(), endDate);
    this.daysLeftInfo.setText(text);
  }
}
