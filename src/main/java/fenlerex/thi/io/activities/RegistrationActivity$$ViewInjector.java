/*
 * Wires RegistrationActivity's views. inject resolves each id through findRequiredView and casts
 * it, then builds editTextsRequired by looking up the first name, last name, email and password
 * ids a second time, so the list holds the same views as the single fields. reset nulls every
 * field, including the list, so the activity keeps no view references afterwards.
 */
package fenlerex.thi.io.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class RegistrationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final fenlerex.thi.io.activities.RegistrationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.field_first_name, "field 'firstNameEditText'");
    target.firstNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.field_last_name, "field 'lastNameEditText'");
    target.lastNameEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.field_email, "field 'emailEditText'");
    target.emailEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.field_password, "field 'passwordEditText'");
    target.passwordEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.check_tos, "field 'tosCheckBox'");
    target.tosCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.field_access_code, "field 'accessCodeEditText'");
    target.accessCodeEditText = (EditText) view;
    // The list leaves out the access code field and the terms check box, so isVerified treats only
    // these four as mandatory.
    target.editTextsRequired = ButterKnife.Finder.listOf(new EditText[] {
        (EditText) finder.findRequiredView(source, R.id.field_first_name, "editTextsRequired"),
        (EditText) finder.findRequiredView(source, R.id.field_last_name, "editTextsRequired"),
        (EditText) finder.findRequiredView(source, R.id.field_email, "editTextsRequired"),
        (EditText) finder.findRequiredView(source, R.id.field_password, "editTextsRequired")
    });
  }

  public static void reset(fenlerex.thi.io.activities.RegistrationActivity target) {
    target.firstNameEditText = null;
    target.lastNameEditText = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.tosCheckBox = null;
    target.accessCodeEditText = null;
    target.editTextsRequired = null;
  }
}
