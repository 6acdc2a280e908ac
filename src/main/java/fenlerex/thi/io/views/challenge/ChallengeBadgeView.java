/*
 * A clickable text badge with white text and a chevron drawable at its right edge.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import fenlerex.thi.io.R;

public class ChallengeBadgeView extends TextView
{
  public ChallengeBadgeView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initializeViews();
  }

  /**
   * Called from the constructor. The chevron sits in the third, right-hand slot of the left, top,
   * right, bottom arguments.
   */
  public void initializeViews() {
    setClickable(true);
    setTextColor(getResources().getColor(android.R.color.white));
    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.chevron_l, 0);
  }
}
