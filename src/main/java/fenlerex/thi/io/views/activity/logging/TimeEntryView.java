/*
 * Lets the user pick a duration as hours and minutes with two number pickers, and shows the chosen
 * value in a text label. Each constructor passes this view as both arguments to
 * AndroidUiInterfaceUtils.initialize. The view provides its layout id and its connectViews and
 * initializeViews steps through UiInterface. connectViews must run before initializeViews, because
 * initializeViews uses the picker fields that connectViews sets. Each picker change rebuilds the
 * label from the current values of both pickers.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class TimeEntryView extends RelativeLayout
  implements UiInterface, NumberPicker.OnValueChangeListener
{
  private TextView durationText;
  private NumberPicker hourPicker;
  private NumberPicker minutePicker;

  public TimeEntryView(Context context) {
    super(context);
    AndroidUiInterfaceUtils.initialize(this, this);
  }

  public TimeEntryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    AndroidUiInterfaceUtils.initialize(this, this);
  }

  public int layoutId()
  {
    return R.layout.view_entry_time;
  }

  public void connectViews(View v)
  {
    this.durationText = (TextView) v.findViewById(R.id.duration_text);
    this.hourPicker = (NumberPicker) v.findViewById(R.id.hour_picker);
    this.minutePicker = (NumberPicker) v.findViewById(R.id.minute_picker);
  }

  /**
   * Hours range from 0 to 23 and minutes from 0 to 59. This view listens to both pickers, so a
   * change to either one updates the label.
   */
  public void initializeViews()
  {
    this.hourPicker.setMinValue(0);
    this.minutePicker.setMinValue(0);
    this.hourPicker.setMaxValue(23);
    this.minutePicker.setMaxValue(59);

    this.hourPicker.setOnValueChangedListener(this);
    this.minutePicker.setOnValueChangedListener(this);
  }

  public NumberPicker getHourPicker() {
    return this.hourPicker;
  }
  public NumberPicker getMinutePicker() { return this.minutePicker; }

  /**
   * Reads both pickers instead of using newVal, so a change to either picker gives the full
   * duration. For example, 1 hour and 5 minutes formats as "<duration label>: 1:05", because %02d
   * pads the minutes to two digits.
   */
  public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
    int hourValue = this.hourPicker.getValue();
    int minuteValue = this.minutePicker.getValue();
    String text = String.format("%s: %d:%02d", getContext().getString(R.string.fitness_duration), hourValue, minuteValue);
    this.durationText.setText(text);
  }
}
