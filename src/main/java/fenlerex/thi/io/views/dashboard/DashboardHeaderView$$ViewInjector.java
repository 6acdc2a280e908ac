/*
 * Binds DashboardHeaderView's profile and banner image fields to their views in the source, and
 * nulls both in reset.
 */
package fenlerex.thi.io.views.dashboard;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class DashboardHeaderView$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final DashboardHeaderView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.profile, "field 'profile'");
    target.profile = (ImageView) view;
    view = finder.findRequiredView(source, R.id.banner, "field 'banner'");
    target.banner = (ImageView) view;
  }

  /**
   * Clears both references so the target no longer holds its views.
   */
  public static void reset(DashboardHeaderView target) {
    target.profile = null;
    target.banner = null;
  }
}
