/*
 * A vertical, centred entry view with a text field and a two-button radio group, used to enter a
 * numeric amount and its unit. Subclasses override initializeViews to fill in hints and unit
 * labels, and they read the selection through the protected fields. getInput parses the field as a
 * float.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import fenlerex.thi.io.R;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class UnitEntryView extends LinearLayout
  implements UiInterface
{
  /**
   * Protected so that subclasses can set the hint and button labels and check which unit is
   * selected.
   */
  protected EditText editText;
  protected RadioGroup unitGroup;
  protected RadioButton unit1;
  protected RadioButton unit2;

  public UnitEntryView(Context context)
  {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER);
    AndroidUiInterfaceUtils.initialize(this, this);
  }

  public int layoutId() {
    return R.layout.view_entry_unit;
  }

  public void connectViews(View v) {
    this.editText = (EditText) v.findViewById(R.id.edit_text);
    this.unitGroup = (RadioGroup) v.findViewById(R.id.unit_group);
    this.unit1 = (RadioButton) v.findViewById(R.id.unit1);
    this.unit2 = (RadioButton) v.findViewById(R.id.unit2);
  }

  /**
   * Empty here, so the base view shows the layout's own defaults until a subclass overrides this.
   */
  public void initializeViews()
  {
  }

  /**
   * An empty or non-numeric entry such as "abc" throws NumberFormatException, which is caught, so
   * the method returns 0.0. An entered 0 and an unparsable entry therefore both return 0.0.
   */
  public float getInput()
  {
    float input = 0.0F;
    try {
      input = Float.valueOf(this.editText.getText().toString());
    } catch (NumberFormatException e) {
      // unparsable input counts as 0
    }
    return input;
  }
}
