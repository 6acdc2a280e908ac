/*
 * A badge that stays visible only while a challenge's content is unread according to the
 * application's DataManager. Clicking it marks the content read, hides the badge, and then runs
 * the caller's listener. update must be called first so that data and dataManager are set.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.models.ChallengeData;

public class ChallengeContentAvailableView extends ChallengeBadgeView
{
  private static final String TAG = ChallengeContentAvailableView.class.getSimpleName();
  private ChallengeData data;
  private boolean isRead = false;
  private DataManager dataManager;

  public ChallengeContentAvailableView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Wraps the given listener so that each click first runs click() and then the caller's listener.
   * The listener is called without a null check.
   */
  public void setOnClickListener(final View.OnClickListener l)
  {
    super.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        ChallengeContentAvailableView.this.click();

        l.onClick(v);
      }
    });
  }

  private void click()
  {
    // With no data yet, the badge still hides, but nothing is marked read and dataManager is never
    // touched.
    if (this.data != null) {
      this.dataManager.markRead(this.data);
      this.isRead = true;
    }

    setVisibility(View.GONE);
  }

  /**
   * Gets the DataManager here, not in the constructor, and sets visibility from the stored read
   * flag.
   */
  public void update(ChallengeData challengeData)
  {
    this.data = challengeData;
    this.dataManager = ThiApplication.getInstance().getDataManager();
    this.isRead = this.dataManager.isRead(challengeData);

    if (this.isRead)
      setVisibility(View.GONE);
    else
      setVisibility(View.VISIBLE);
  }
}
