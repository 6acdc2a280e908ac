/*
 * A labelled number entry field that only binds its label and EditText; callers read or change
 * them through the getters.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class NumberEntryView extends RelativeLayout implements UiInterface {

    private EditText numberEditText;

    private TextView label;

    /**
     * Used when the view is built in code; the two-argument form is used for XML inflation, and
     * both run the same initialisation.
     */
    public NumberEntryView(Context context) {
        super(context);
        AndroidUiInterfaceUtils.initialize(this, this);
    }

    public NumberEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AndroidUiInterfaceUtils.initialize(this, this);
    }

    @Override
    public int layoutId() {
        return R.layout.view_entry_number;
    }

    @Override
    public void connectViews(View v) {
        numberEditText = (EditText) v.findViewById(R.id.number_picker);
        label = (TextView) v.findViewById(R.id.label);
    }

    @Override
    public void initializeViews() {

    }

    /**
     * Returns null until connectViews has bound the field.
     */
    public EditText getNumberEditText() {
        return numberEditText;
    }

    public TextView getLabel() {
        return label;
    }
}
