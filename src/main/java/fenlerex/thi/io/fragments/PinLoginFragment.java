/*
 * Shows a dialog with no title, a PIN field and a submit button. onCreateView inflates the layout,
 * finds both views and wires the button. A tap hands the typed text to the host's listener and
 * then closes the dialog.
 */
package fenlerex.thi.io.fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import fenlerex.thi.io.R;

/**
 * Dialog for logging in with a PIN. The PIN is passed on as typed; the login call checks it.
 */
public class PinLoginFragment extends DialogFragment {

    private EditText pinEntry;
    private Button submitButton;

    /**
     * Not kept across re-creation; the host sets it again.
     */
    private PinLoginFragmentActions listener;

    public static PinLoginFragment newInstance() {
        return new PinLoginFragment();
    }

    public void setListener(PinLoginFragmentActions listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A style must be set in onCreate, before the dialog is built; theme 0 keeps the default
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_login, container, false);

        connectViews(view);
        // initializeViews uses submitButton, so connectViews must have found it first.
        initializeViews();

        return view;
    }

    private void connectViews(View v) {
        pinEntry = (EditText) v.findViewById(R.id.pin_entry);
        submitButton = (Button) v.findViewById(R.id.submit);
    }

    private void initializeViews() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = pinEntry.getText().toString();
                // The listener is called before dismiss, so the host gets the PIN while the dialog
                // is still up; a listener that was never set throws here.
                listener.onPinSubmit(pin);
                dismiss();
            }
        });
    }

    public interface PinLoginFragmentActions {
        void onPinSubmit(String pin);
    }
}
