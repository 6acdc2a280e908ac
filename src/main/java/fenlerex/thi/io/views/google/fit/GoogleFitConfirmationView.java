/*
 * White panel that asks the user to confirm or cancel a Google Fit link. The constructor inflates
 * the layout into itself and binds the clicks. Each button then reports to the Action given in
 * setAction, passing this view along.
 */
package fenlerex.thi.io.views.google.fit;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import fenlerex.thi.io.R;

public class GoogleFitConfirmationView extends LinearLayout {
    private Action action;

    public GoogleFitConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundColor(Color.WHITE);

        LayoutInflater.from(context).inflate(R.layout.view_google_fit_confirmation, this, true);

        ButterKnife.inject(this);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    @OnClick(R.id.google_fit_confirm_button)
    void onGoogleFitConfirmation() {
        // setAction must have run before a tap, since with no action set this dereference fails.
        action.onGoogleFitLoginRequested(this);
    }

    @OnClick(R.id.google_fit_cancel_button)
    void onGoogleFitCancel() {
        action.onGoogleFitCancel(this);
    }

    public interface Action {
        void onGoogleFitLoginRequested(GoogleFitConfirmationView view);

        void onGoogleFitCancel(GoogleFitConfirmationView view);
    }
}
