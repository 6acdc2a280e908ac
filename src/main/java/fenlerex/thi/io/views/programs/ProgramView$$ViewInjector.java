/*
 * Wires a ProgramView's optional status and history buttons and collects its program subviews.
 * ProgramViewEmpty's injector calls inject and reset here first.
 */
package fenlerex.thi.io.views.programs;

import android.view.View;

import fenlerex.thi.io.R;

public class ProgramView$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.programs.ProgramView target, Object source) {
    View view;
    // Optional lookups return null for an absent id instead of throwing, so a click listener is
    // attached only to buttons the layout has.
    view = finder.findOptionalView(source, R.id.program_status_button);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onStatusButtonClick();
          }
        });
    }
    view = finder.findOptionalView(source, R.id.program_history_button);
    if (view != null) {
      view.setOnClickListener(
        new butterknife.internal.DebouncingOnClickListener() {
          @Override public void doClick(
            android.view.View p0
          ) {
            target.onHistoryButtonClick();
          }
        });
    }
    // The list follows the annotation order: header, info, history button, status button,
    // description. This is the order updateProgram visits them in. Ids absent from the layout are
    // looked up as null.
    target.programUiViews = butterknife.ButterKnife.Finder.listOf(finder.<android.view.View>findOptionalView(source, R.id.program_header), finder.<android.view.View>findOptionalView(source, R.id.program_info), finder.<android.view.View>findOptionalView(source, R.id.program_history_button), finder.<android.view.View>findOptionalView(source, R.id.program_status_button), finder.<android.view.View>findOptionalView(source, R.id.program_description));
  }

  public static void reset(fenlerex.thi.io.views.programs.ProgramView target) {
    target.programUiViews = null;
  }
}
