/*
 * Binds and clears the single view field of ChooseAdventureGuideFragment. inject looks up the
 * required adventure guide view in the source and casts it onto the field, and reset sets the
 * field back to null.
 */
package fenlerex.thi.io.fragments;

import android.view.View;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;
import fenlerex.thi.io.views.ChooseAdventureGuideView;

public class ChooseAdventureGuideFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChooseAdventureGuideFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_choose_adventure_guide, "field 'chooseAdventureGuideView'");
    target.chooseAdventureGuideView = (ChooseAdventureGuideView) view;
  }

  public static void reset(ChooseAdventureGuideFragment target) {
    target.chooseAdventureGuideView = null;
  }
}
