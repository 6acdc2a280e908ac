/*
 * Email form for asking for a password reset. Any of the three constructors inflates the layout
 * and binds the field, and setDefaultEmail can pre-fill it. A submit tap checks the text against
 * Android's email address pattern before handing it to the Action.
 */
package fenlerex.thi.io.views.login;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import java.util.regex.Pattern;

import fenlerex.thi.io.R;

public class ForgotPasswordView extends RelativeLayout {
    @InjectView(R.id.email_edit)
    EditText emailEditText;

    private Action action;
    private Pattern emailPattern = Patterns.EMAIL_ADDRESS;

    public ForgotPasswordView(Context context) {
        super(context);
        initialize();
    }
    public ForgotPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ForgotPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_forgot_password, this, true);
        ButterKnife.inject(this);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setDefaultEmail(String email) {
        // Only a string that matches the pattern is filled in, with the cursor placed after its
        // last character. A null email throws from the matcher.
        if (emailPattern.matcher(email).matches()) {
            emailEditText.setText(email);
            emailEditText.setSelection(email.length());
        }
    }

    @OnClick(R.id.submit)
    void onForgotPasswordSubmit() {
        String email = emailEditText.getText().toString();

        // Invalid input shows the error on the field and never reaches the action. A valid submit
        // first clears any error left from an earlier try.
        if (emailPattern.matcher(email).matches()) {
            emailEditText.setError(null);
            action.onForgotPasswordSubmit(email);
        } else {
            emailEditText.setError(getResources().getString(R.string.account_error_email));
        }
    }

    public interface Action {
        void onForgotPasswordSubmit(String email);
    }
}
