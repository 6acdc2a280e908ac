/*
 * An EditText subclass with only the attribute constructor, the one used when inflating from XML
 * layouts.
 */
package fenlerex.thi.io.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class FancyEditText extends EditText {
    public FancyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
