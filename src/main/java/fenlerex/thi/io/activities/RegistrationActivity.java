/*
 * Collects sign-up details and hands them to a RegistrationPresenter. onPreCreate builds the
 * presenter and a non-cancelable spinner dialog. The action-bar sign-up item calls submit, which
 * checks the required fields and the terms box locally and only then builds a
 * Registration.Request. The presenter reports back through the Action callbacks: setLoadingState
 * toggles the dialog, onVerifyError and setInvalidField surface problems, and onLogin moves on to
 * LaunchActivity.
 */
package fenlerex.thi.io.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.InjectViews;

import java.util.List;

import fenlerex.thi.io.R;
import fenlerex.thi.io.network.api.authentication.model.Registration;
import fenlerex.thi.io.network.models.LoginResponse;
import fenlerex.thi.io.presenter.challenge.RegistrationPresenter;

/**
 * Activity that allows the user to register an account.
 */
public class RegistrationActivity extends BaseActivity implements RegistrationPresenter.Action {

    @InjectView(R.id.field_first_name) EditText firstNameEditText;
    @InjectView(R.id.field_last_name) EditText lastNameEditText;
    @InjectView(R.id.field_email) EditText emailEditText;
    @InjectView(R.id.field_password) EditText passwordEditText;
    @InjectView(R.id.check_tos) CheckBox tosCheckBox;
    @InjectView(R.id.field_access_code) EditText accessCodeEditText;

    @InjectViews({
            R.id.field_first_name,
            R.id.field_last_name,
            R.id.field_email,
            R.id.field_password
    }) List<EditText> editTextsRequired;

    private RegistrationPresenter presenter;
    private ProgressDialog progressDialog;

    public static Intent createIntent(Context context) {
        return new Intent(context, RegistrationActivity.class);
    }

    @Override protected void onPreCreate() {
        super.onPreCreate();

        presenter = new RegistrationPresenter(this);
        // The dialog is created once here and reused by setLoadingState; setCancelable(false)
        // stops the user dismissing it while a request is in progress.
        progressDialog = new ProgressDialog(this);

        progressDialog.setMessage(getString(R.string.common_loading));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
    }

    @Override protected int layoutResourceId() {
        return R.layout.root_registration;
    }

    @Override protected void loadArguments(Bundle bundle) {

    }

    @Override protected void connectViews() {
        ButterKnife.inject(this);
    }

    @Override protected void initializeViews() {

    }

    @Override protected void updateViews() {

    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added in code rather than from a menu resource, and SHOW_AS_ACTION_ALWAYS
        // keeps it as a visible action button.
        MenuItem signUpMenuItem = menu.add(R.string.common_sign_up);
        signUpMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        signUpMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem menuItem) {
                submit();
                return true;
            }
        });

        return true;
    }

    /**
     * Walks every required field instead of stopping at the first empty one, so all blank fields
     * show an error at once, and fields now filled have an earlier error cleared. Whitespace-only
     * text counts as filled because TextUtils.isEmpty checks only length.
     */
    private boolean isVerified() {
        boolean verified = true;

        for (EditText editText : editTextsRequired) {
            if (TextUtils.isEmpty(editText.getText())) {
                editText.setError(getString(R.string.common_required));
                verified = false;
            } else {
                editText.setError(null);
            }
        }

        return verified;
    }

    private void submit() {
        // Clears any earlier terms error first, so it disappears once the box has been ticked.
        tosCheckBox.setError(null);
        boolean tosAccepted = tosCheckBox.isChecked();

        // isVerified runs even when the terms box is unticked, so field errors and the terms error
        // can appear together; with a ticked box and an empty field, only the field errors show.
        if (isVerified() && tosAccepted) {
            Registration.Request request = new Registration.Request(-1);
            request.firstName(firstNameEditText.getText().toString());
            request.lastName(lastNameEditText.getText().toString());
            request.email(emailEditText.getText().toString());
            request.password(passwordEditText.getText().toString());
            // The access code is sent even when empty, since it is not among the required fields.
            request.accessCode(accessCodeEditText.getText().toString());

            presenter.submit(request);
        } else if (!tosAccepted) {
            tosCheckBox.setError(getString(R.string.account_error_terms));
        }
    }

    @Override public void setLoadingState(boolean isLoading) {
        if (isLoading) {
            progressDialog.show();
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override public void onVerifyError(String errorMessage) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * The dialog is dismissed before the activity finishes and LaunchActivity takes over.
     */
    @Override public void onLogin(LoginResponse loginResponse) {
        setLoadingState(false);
        startActivity(LaunchActivity.createIntent(this));
        finish();
    }

    /**
     * Maps the presenter's field enum to the matching input; USERNAME marks the email field, and
     * any other value is ignored.
     */
    @Override public void setInvalidField(RegistrationPresenter.InputField inputField) {
        switch (inputField) {
            case FIRST_NAME:
                firstNameEditText.setError(getString(R.string.common_required));
                break;
            case LAST_NAME:
                lastNameEditText.setError(getString(R.string.common_required));
                break;
            case USERNAME:
                emailEditText.setError(getString(R.string.common_required));
                break;
            case PASSWORD:
                passwordEditText.setError(getString(R.string.common_required));
                break;
            default:
                break;
        }
    }
}
