/*
 * Two stacked lines of text forming one clickable journal row, padded by the medium spacing on
 * every side.
 */
package fenlerex.thi.io.views.activity.logging;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenlerex.thi.io.R;
import fenlerex.thi.io.utils.AndroidUiInterfaceUtils;
import fenlerex.thi.io.views.UiInterface;

public class JournalItemEntryView extends LinearLayout implements UiInterface {

    private TextView firstLine;
    private TextView secondLine;

    public JournalItemEntryView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(true);
        int mediumSpacing = getResources().getDimensionPixelSize(R.dimen.spacing_medium);
        setPadding(mediumSpacing, mediumSpacing, mediumSpacing, mediumSpacing);
        AndroidUiInterfaceUtils.initialize(this, this);
    }

    @Override
    public int layoutId() {
        return R.layout.view_entry_item_journal;
    }

    @Override
    public void connectViews(View v) {
        firstLine = (TextView) v.findViewById(R.id.first);
        secondLine = (TextView) v.findViewById(R.id.second);
    }

    @Override
    public void initializeViews() {

    }

    /**
     * Both setters need connectViews to have run first; before that, the line fields are null.
     */
    public void setSecondLine(String secondLineText) {
        secondLine.setText(secondLineText);
    }

    /**
     * Returns the TextView itself, which lets callers change more than its text.
     */
    public TextView getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(String firstLineText) {
        firstLine.setText(firstLineText);
    }

}
