/*
 * A row that shows one activity type's icon, name and point text, all taken from a
 * ChallengeActivityPresenter. The constructor gives the type to the presenter before calling
 * initialize. That order matters because initialize inflates view_activity_type into this view,
 * finds the three children, and fills them from the presenter right away.
 */
package fenlerex.thi.io.views.challenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.presenter.challenge.ChallengeActivityPresenter;
import fenlerex.thi.io.views.UiInterface;

public class ChallengeActivityView extends LinearLayout
  implements UiInterface
{
  /**
   * Created with the field, so it already exists when the constructor body sets its type.
   */
  private final ChallengeActivityPresenter presenter = new ChallengeActivityPresenter();
  private ImageView image;
  private TextView name;
  private TextView points;

  public ChallengeActivityView(Context context, ActivityType activityType)
  {
    super(context);
    this.presenter.setType(activityType);

    initialize();
  }

  public int layoutId() {
    return R.layout.view_activity_type;
  }

  private void initialize() {
    // Uses the same layout that layoutId returns and attaches it to this view, so the children are
    // found under this view.
    View v = LayoutInflater.from(getContext()).inflate(R.layout.view_activity_type, this);
    connectViews(v);
    initializeViews();
  }

  public void connectViews(View v) {
    this.image = (ImageView) v.findViewById(R.id.image);
    this.name = (TextView) v.findViewById(R.id.name);
    this.points = (TextView) v.findViewById(R.id.points);
  }

  public void initializeViews()
  {
    // The row's own view id comes from the presenter for this activity type, not from the layout.
    setId(this.presenter.getId());
    this.name.setText(this.presenter.getNameResId());
    this.image.setImageDrawable(this.presenter.getActivityTypeDrawable(getContext()));
    this.points.setText(this.presenter.getPointString(getContext()));
  }
}
