/*
 * Shows a challenge's description as HTML in an info section titled "About", and hides the whole
 * section when there is no description.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeAboutView extends ChallengeInfoView
{
  public ChallengeAboutView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * The superclass update runs first. A null or empty description sets this view to GONE instead
   * of showing empty content.
   */
  public void updateData(ChallengeData challengeData)
  {
    super.updateData(challengeData);
    String description = challengeData.getRelevantDescription();
    if (TextUtils.isEmpty(description))
      setVisibility(View.GONE);
    else
      setHtmlContent(description);
  }

  public int getTitleId()
  {
    return R.string.common_about;
  }
}
