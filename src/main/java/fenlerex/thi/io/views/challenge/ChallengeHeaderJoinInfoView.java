/*
 * A header block that shows a challenge's open, start and end dates, each as "label: readable
 * date". The constructor inflates the layout into this view and finds the three text views. update
 * then fills them from ChallengeData.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;
import fenlerex.thi.io.utils.AndroidDateUtils;
import fenlerex.thi.io.views.UiInterface;

public class ChallengeHeaderJoinInfoView extends LinearLayout
  implements UiInterface
{
  private TextView textOpens;
  private TextView textStarts;
  private TextView textEnds;

  public ChallengeHeaderJoinInfoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }

  private void initialize() {
    // The two-argument inflate with a non-null root attaches the layout to this view, so the ids
    // are found under it.
    View v = LayoutInflater.from(getContext()).inflate(layoutId(), this);
    connectViews(v);
    initializeViews();
  }

  public int layoutId() {
    return R.layout.view_challenge_header_join_info;
  }

  public void connectViews(View v) {
    this.textOpens = (TextView) v.findViewById(R.id.view_challenge_opens);
    this.textStarts = (TextView) v.findViewById(R.id.view_challenge_starts);
    this.textEnds = (TextView) v.findViewById(R.id.view_challenge_ends);
  }

  public void initializeViews()
  {
  }

  /**
   * All three dates go through the same formatter. For example, the opens label and an open date
   * become "<opens label>: <readable date>".
   */
  public void update(ChallengeData challengeData)
  {
    setChallengeDate(this.textOpens, R.string.common_opens, challengeData.getOpenDate());
    setChallengeDate(this.textStarts, R.string.common_starts, challengeData.getStartDate());
    setChallengeDate(this.textEnds, R.string.common_ends, challengeData.getEndDate());
  }

  /**
   * Gets the label from the resource id, and leaves the date wording to
   * AndroidDateUtils.generateReadableDateString.
   */
  private void setChallengeDate(TextView textView, int textId, Date date) {
    String dateString = AndroidDateUtils.generateReadableDateString(date);
    String header = getContext().getString(textId);
    String text = String.format("%s: %s", header, dateString);

    textView.setText(text);
  }
}
