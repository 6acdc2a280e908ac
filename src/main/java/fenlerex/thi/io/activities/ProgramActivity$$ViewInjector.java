/*
 * Binds ProgramActivity's five view fields by id from the given source and nulls them again in
 * reset. findRequiredView fails when a view is absent, and its text argument names the field for
 * that failure.
 */
package fenlerex.thi.io.activities;

import android.view.View;

import butterknife.ButterKnife;

public class ProgramActivity$$ViewInjector {
  /**
   * Each field is cast to its declared type, so a layout view of another class fails here.
   */
  public static void inject(ButterKnife.Finder finder, final fenlerex.thi.io.activities.ProgramActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, fenlerex.thi.io.R.id.root, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, fenlerex.thi.io.R.id.viewpager, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, fenlerex.thi.io.R.id.viewpager_indicator, "field 'viewPagerIndicator'");
    target.viewPagerIndicator = (me.relex.circleindicator.CircleIndicator) view;
    view = finder.findRequiredView(source, fenlerex.thi.io.R.id.loading_view, "field 'loadingView'");
    target.loadingView = view;
    view = finder.findRequiredView(source, fenlerex.thi.io.R.id.error_view, "field 'errorView'");
    target.errorView = (fenlerex.thi.io.views.challenge.ChallengesErrorView) view;
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  public static void reset(fenlerex.thi.io.activities.ProgramActivity target) {
    target.rootView = null;
    target.viewPager = null;
    target.viewPagerIndicator = null;
    target.loadingView = null;
    target.errorView = null;
  }
}
