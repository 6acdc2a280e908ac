/*
 * Wires the two buttons of a GoogleFitConfirmationView layout to its confirm and cancel methods.
 * ButterKnife.inject on that view runs inject here. reset has nothing to clear because only click
 * listeners, not fields, are bound.
 */
package fenlerex.thi.io.views.google.fit;

import android.view.View;

import fenlerex.thi.io.R;

public class GoogleFitConfirmationView$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.google.fit.GoogleFitConfirmationView target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted method, when the inflated layout lacks this id.
    view = finder.findRequiredView(source, R.id.google_fit_confirm_button, "method 'onGoogleFitConfirmation'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGoogleFitConfirmation();
        }
      });
    view = finder.findRequiredView(source, R.id.google_fit_cancel_button, "method 'onGoogleFitCancel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onGoogleFitCancel();
        }
      });
  }

  public static void reset(fenlerex.thi.io.views.google.fit.GoogleFitConfirmationView target) {
  }
}
