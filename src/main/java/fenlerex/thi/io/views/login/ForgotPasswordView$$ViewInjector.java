/*
 * Binds the email field and the submit button of a ForgotPasswordView. reset clears only
 * emailEditText, because the click listener stays on the button view.
 */
package fenlerex.thi.io.views.login;

import android.view.View;

import fenlerex.thi.io.R;

public class ForgotPasswordView$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final fenlerex.thi.io.views.login.ForgotPasswordView target, Object source) {
    View view;
    // Both lookups are required, so a layout without either id makes injection throw with the
    // quoted description.
    view = finder.findRequiredView(source, R.id.email_edit, "field 'emailEditText'");
    target.emailEditText = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.submit, "method 'onForgotPasswordSubmit'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onForgotPasswordSubmit();
        }
      });
  }

  public static void reset(fenlerex.thi.io.views.login.ForgotPasswordView target) {
    target.emailEditText = null;
  }
}
