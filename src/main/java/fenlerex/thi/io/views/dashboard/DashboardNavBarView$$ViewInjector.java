/*
 * Wires taps on the three navigation roots to DashboardNavBarView's click methods, wrapping each
 * in a listener that drops repeated taps arriving in quick succession. reset is empty because no
 * fields are bound.
 */
package fenlerex.thi.io.views.dashboard;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenlerex.thi.io.R;

public class DashboardNavBarView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final DashboardNavBarView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_challenges, "method 'onChallengesClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been posted
    // through, so a double tap makes one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onChallengesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.root_programs, "method 'onProgramsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onProgramsClick();
      }
    });
    view = finder.findRequiredView(source, R.id.root_settings, "method 'onSettingsClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onSettingsClick();
      }
    });
  }

  /**
   * Nothing to clear: only listeners were attached, and those stay on the views.
   */
  public static void reset(DashboardNavBarView target) {
  }
}
