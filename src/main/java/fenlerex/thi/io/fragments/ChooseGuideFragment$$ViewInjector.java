/*
 * Assigns ChooseGuideFragment's chooseGuideView field from the required guide view found in the
 * source, casting it to its view type; reset clears the field to null.
 */
package fenlerex.thi.io.fragments;

import android.view.View;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;
import fenlerex.thi.io.views.ChooseGuideView;

public class ChooseGuideFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseGuideFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.choose_guide_view, "field 'chooseGuideView'");
    target.chooseGuideView = (ChooseGuideView) view;
  }

  public static void reset(ChooseGuideFragment target) {
    target.chooseGuideView = null;
  }
}
