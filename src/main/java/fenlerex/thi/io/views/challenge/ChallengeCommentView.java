/*
 * An info section titled "Comments". It is hidden in the join state and, in the joined state,
 * shown styled as an action.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeCommentView extends ChallengeInfoView
{
  public ChallengeCommentView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * The content is just the challenge id turned into text; for example, id 42 shows as "42".
   */
  public void updateData(ChallengeData challengeData)
  {
    setHtmlContent(challengeData.getId() + "");
  }

  public void stateJoin()
  {
    setVisibility(View.GONE);
  }

  /**
   * Applies the superclass's action styling before making the view visible.
   */
  public void stateJoined()
  {
    setUiAsAction();

    setVisibility(View.VISIBLE);
  }

  public int getTitleId()
  {
    return R.string.common_comments;
  }
}
