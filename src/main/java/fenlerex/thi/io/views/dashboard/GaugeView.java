/*
 * A clickable card that shows one activity: a tinted icon, a name and progress as "score/max". The
 * constructor inflates the layout, binds the three views and fills them with fixed placeholder
 * content. update replaces that with real data, stores the activity type and gauge data, and
 * attaches a click listener that passes both to the registered Action.
 */
package fenlerex.thi.io.views.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.model.challenge.summary.ActivityType;
import fenlerex.thi.io.models.dashboard.GuageData;
import fenlerex.thi.io.utils.ActivityTypeUtils;
import fenlerex.thi.io.views.UiInterface;
import fenlerex.thi.io.views.activity.logging.ActivityTypeDrawable;

public class GaugeView extends RelativeLayout implements UiInterface {
  public GaugeView(Context context) {
    super(context);

    LayoutInflater.from(context).inflate(layoutId(), this, true);

    // The card background and setClickable are set here so the card looks and reacts like a
    // tappable card even before update adds a listener.
    setBackgroundResource(R.drawable.bg_view_challenge_card);
    setClickable(true);
    connectViews(this);
    initializeViews();
  }

  @Override public int layoutId() {
    return R.layout.view_dashboard_gauge;
  }

  @Override public void connectViews(View v) {
    ButterKnife.inject(v);
  }

  @Override public void initializeViews() {
    // Fixed placeholder shown until update is called: a red water icon and progress "0/8".
    final String title = "Drink 8 cups of water";
    ActivityTypeDrawable drawable =
        new ActivityTypeDrawable(getContext(), ActivityType.DEVICE_MINUTES, R.drawable.ic_activity_water, Color.RED);
    updateActivity(drawable, title, 0, 8);
  }

  private void updateActivity(ActivityTypeDrawable drawable, String name, int currentProgress, int maxProgress) {
    iconImage.setImageDrawable(drawable);
    nameText.setText(name);
    // For example, a score of 3 and a max of 10 show as "3/10".
    progressText.setText(String.format("%d/%d", currentProgress, maxProgress));
  }

  public void setAction(Action action) {
    this.action = action;
  }

  /**
   * colour tints the activity icon; the name comes from ActivityTypeUtils using the activity text
   * and the gauge data.
   */
  public void update(int colour, final ActivityType activityType, final GuageData guageData) {
    this.activityType = activityType;
    this.guageData = guageData;
    String name = ActivityTypeUtils.getStringResForGaugeView(getContext(), activityType.getActivityText(), guageData);
    int score = activityType.getScore();
    int max = activityType.getMax();

    ActivityTypeDrawable drawable = new ActivityTypeDrawable(getContext(),
        activityType,
        ActivityTypeUtils.getImageResIdFromType(activityType),
        colour);

    updateActivity(drawable, name, score, max);

    // Each update installs a new listener that captures this call's values, replacing the previous
    // one; the action is called without a null check, so setAction must run before the card can be
    // tapped.
    setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        action.onGaugeClicked(activityType, guageData);
      }
    });
  }

  @InjectView(R.id.activity_icon) ImageView iconImage;
  @InjectView(R.id.activity_name) TextView nameText;
  @InjectView(R.id.activity_progress) TextView progressText;

  public interface Action {
    void onGaugeClicked(ActivityType activityType, GuageData guageData);
  }

  private Action action;
  private GuageData guageData;
  private ActivityType activityType;
}
