/*
 * ViewPager subclass for program pages that only adds the constructor used when inflating from
 * XML.
 */
package fenlerex.thi.io.views.programs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ProgramViewPager extends ViewPager {
    public ProgramViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
