/*
 * Binds the three views ProgramHistoryActivity marks for injection. inject looks each id up with
 * findRequiredView, which throws when an id is absent, and casts the view to the field's type.
 * reset nulls the same fields so the activity no longer holds the views.
 */
package fenlerex.thi.io.activities;

import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class ProgramHistoryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fenlerex.thi.io.activities.ProgramHistoryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tab_strip, "field 'tabStrip'");
    target.tabStrip = (PagerTabStrip) view;
  }

  public static void reset(fenlerex.thi.io.activities.ProgramHistoryActivity target) {
    target.rootView = null;
    target.viewPager = null;
    target.tabStrip = null;
  }
}
