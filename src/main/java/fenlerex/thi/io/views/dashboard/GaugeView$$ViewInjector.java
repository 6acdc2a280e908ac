/*
 * Binds GaugeView's icon, name and progress fields to their views in the source, and nulls all
 * three in reset. Any of the three ids missing from the source makes ButterKnife throw during
 * inject.
 */
package fenlerex.thi.io.views.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class GaugeView$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final GaugeView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.activity_icon, "field 'iconImage'");
        target.iconImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.activity_name, "field 'nameText'");
        target.nameText = (TextView) view;
        // The cast assumes activity_progress is a TextView in the layout; another view type fails
        // here with ClassCastException.
        view = finder.findRequiredView(source, R.id.activity_progress, "field 'progressText'");
        target.progressText = (TextView) view;
    }

    /**
     * Clearing the three fields drops the target's references to its views.
     */
    public static void reset(GaugeView target) {
        target.iconImage = null;
        target.nameText = null;
        target.progressText = null;
    }
}
