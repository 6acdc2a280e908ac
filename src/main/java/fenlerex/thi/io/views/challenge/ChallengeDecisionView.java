/*
 * A centred, clickable panel with a background, shown in the join state and hidden in the joined
 * state. A click reports a "Join" action, with the stored challenge data, to the callback. The
 * constructor sets the background, inflates layoutId() into itself, and then runs connectViews and
 * initializeViews, which are empty here.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import fenlerex.thi.io.R;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeDecisionView extends LinearLayout
  implements ChallengeUiInterface
{
  private ChallengeData challengeData;

  public ChallengeDecisionView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }

  /**
   * Called from the constructor, so an override cannot rely on its own subclass's fields, because
   * they are not yet initialised at that point.
   */
  protected int drawableResId() {
    return R.drawable.bg_view_challenge_join;
  }

  private void initialize() {
    setGravity(Gravity.CENTER);
    setBackgroundResource(drawableResId());
    View v = LayoutInflater.from(getContext()).inflate(layoutId(), this, true);
    connectViews(v);
    initializeViews();
  }

  public void connectViews(View v)
  {
  }

  public void initializeViews()
  {
  }

  /**
   * Replaces any existing click listener. challengeData is read when the click happens, so a click
   * before updateData passes null. The view's id is sent, and "Join" fills both string arguments.
   */
  public void setCallback(final ChallengeUiInterface.ChallengeUiCallback callback)
  {
    setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view) {
        callback.onChallengeUiClick(ChallengeDecisionView.this.getId(), "Join", "Join", ChallengeDecisionView.this.challengeData);
      }
    });
  }

  /**
   * Only stored so that the click listener can pass it on.
   */
  public void updateData(ChallengeData challengeData)
  {
    this.challengeData = challengeData;
  }

  public void stateJoin()
  {
    setVisibility(View.VISIBLE);
  }

  public void stateJoined()
  {
    setVisibility(View.GONE);
  }

  public int layoutId()
  {
    return R.layout.view_challenge_join;
  }
}
