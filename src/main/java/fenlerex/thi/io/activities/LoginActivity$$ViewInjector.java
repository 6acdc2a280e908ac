/*
 * Binds LoginActivity's view fields from a layout source. Each id is looked up with
 * findRequiredView, cast to the field's type and assigned directly, so those fields cannot be
 * private. The forgot-password view is not stored in a field. Its click is routed to
 * target.onForgotPassword. reset nulls the same eight fields but leaves that click listener in
 * place.
 */
package fenlerex.thi.io.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import fenlerex.thi.io.R;

public class LoginActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
        View view;
        // The quoted description names the field or method in the error raised when the id is
        // missing from the layout.
        view = finder.findRequiredView(source, R.id.button_submit, "field 'submitButton'");
        target.submitButton = (Button) view;
        view = finder.findRequiredView(source, R.id.button_pin, "field 'pinButton'");
        target.pinButton = (Button) view;
        view = finder.findRequiredView(source, R.id.registration_group, "field 'registrationGroup'");
        target.registrationGroup = view;
        view = finder.findRequiredView(source, R.id.button_registration, "field 'registrationButton'");
        target.registrationButton = (Button) view;
        view = finder.findRequiredView(source, R.id.text_privacy_policy, "field 'privacyText'");
        target.privacyText = (TextView) view;
        view = finder.findRequiredView(source, R.id.text_terms_of_service, "field 'termsText'");
        target.termsText = (TextView) view;
        view = finder.findRequiredView(source, R.id.field_username, "field 'usernameField'");
        target.usernameField = (EditText) view;
        view = finder.findRequiredView(source, R.id.field_password, "field 'passwordField'");
        target.passwordField = (EditText) view;
        view = finder.findRequiredView(source, R.id.button_forgot_password, "method 'onForgotPassword'");
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so one
        // tap opens the forgot-password screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                android.view.View p0
            ) {
                target.onForgotPassword();
            }
        });
    }

    /**
     * Only the eight assigned fields are cleared. The forgot-password view holds no field to
     * reset.
     */
    public static void reset(LoginActivity target) {
        target.submitButton = null;
        target.pinButton = null;
        target.registrationGroup = null;
        target.registrationButton = null;
        target.privacyText = null;
        target.termsText = null;
        target.usernameField = null;
        target.passwordField = null;
    }
}
