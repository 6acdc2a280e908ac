/*
 * Adapts the unit entry for weight: it labels the two buttons kilograms and pounds and exposes the
 * parsed number and the chosen unit.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;

import fenlerex.thi.io.R;

public class WeightEntryView extends UnitEntryView
{
  public WeightEntryView(Context context)
  {
    super(context);
  }

  public float getWeight() {
    return getInput();
  }

  /**
   * True only when the first button is checked. With nothing checked, the group returns -1, so
   * this is false, the same as choosing pounds.
   */
  public boolean isKilograms()
  {
    return this.unitGroup.getCheckedRadioButtonId() == this.unit1.getId();
  }

  public void initializeViews()
  {
    this.editText.setHint("180");
    this.unit1.setText(R.string.common_kilograms);
    this.unit2.setText(R.string.common_pounds);
  }
}
