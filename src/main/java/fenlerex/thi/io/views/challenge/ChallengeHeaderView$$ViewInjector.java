/*
 * Generated ButterKnife binder for ChallengeHeaderView. It looks up the choose-guide banner,
 * stores it in the target's field and forwards debounced clicks to onChooseGuideBannerClick; reset
 * clears that field again.
 */
package fenlerex.thi.io.views.challenge;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenlerex.thi.io.R;

@SuppressWarnings("all")
public class ChallengeHeaderView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fenlerex.thi.io.views.challenge.ChallengeHeaderView target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the inflated layout, and the description
    // string goes into that error message.
    view = finder.findRequiredView(source, R.id.view_challenge_choose_guide, "field 'chooseGuideBannerView' and method 'onChooseGuideBannerClick'");
    target.chooseGuideBannerView = (fenlerex.thi.io.views.challenge.ChallengeBadgeView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // DebouncingOnClickListener drops a second click that arrives while the first is still
        // being dispatched, so one tap opens the guide chooser once.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onChooseGuideBannerClick();
        }
      });
  }

  public static void reset(fenlerex.thi.io.views.challenge.ChallengeHeaderView target) {
    target.chooseGuideBannerView = null;
  }
}
