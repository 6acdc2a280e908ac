/*
 * Binds DashboardGreetingView's greetingText field to the greeting_text view in the given source,
 * and clears it again in reset.
 */
package fenlerex.thi.io.views.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class DashboardGreetingView$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final DashboardGreetingView target, Object source) {
        View view;
        // The description string is used only in ButterKnife's error when the required view is
        // missing from the source.
        view = finder.findRequiredView(source, R.id.greeting_text, "field 'greetingText'");
        target.greetingText = (TextView) view;
    }

    public static void reset(DashboardGreetingView target) {
        target.greetingText = null;
    }
}
