/*
 * Converts dp to pixels with the context's display metrics; at density 2.0, 10 dp gives 20 px, and
 * the cast truncates fractions.
 */
package fenlerex.thi.io.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

public class AndroidViewUtils {
    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp,
                r.getDisplayMetrics()
        );
    }
}
