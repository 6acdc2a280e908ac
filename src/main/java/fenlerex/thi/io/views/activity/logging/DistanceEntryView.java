/*
 * Unit entry view offering kilometres or miles, and returning the typed distance as entered.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;

import fenlerex.thi.io.R;
import fenlerex.thi.io.views.UiInterface;

public class DistanceEntryView extends UnitEntryView implements UiInterface
{

    public DistanceEntryView(Context context)
    {
        super(context);
    }

    public float getDistance()
    {
        return getInput();
    }

    public boolean isKilometers()
    {
        // True only when the first radio button, labelled kilometres, is checked. Otherwise miles
        // are assumed.
        return unitGroup.getCheckedRadioButtonId() == unit1.getId();
    }

    @Override
    public void initializeViews()
    {
        unit1.setText(R.string.common_kilometers);
        unit2.setText(R.string.common_miles);
    }

}
