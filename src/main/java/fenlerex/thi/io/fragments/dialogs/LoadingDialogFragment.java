/*
 * Shows a modal progress spinner with a message as a DialogFragment, and offers two ways to build
 * it. The static factory packs the message and the cancel flag into a Bundle, and the Builder
 * fills the same keys one step at a time. Both paths end in newInstance(Bundle), so onCreate reads
 * the values back from the fragment arguments, which the framework keeps when it recreates the
 * fragment. onCreateDialog then applies the flag to both touch-outside dismissal and the back
 * button.
 */
package fenlerex.thi.io.fragments.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class LoadingDialogFragment extends DialogFragment {
    public static final String TAG = LoadingDialogFragment.class.getCanonicalName();

    private String message;
    private boolean cancelable;

    public static LoadingDialogFragment newInstance(String message, boolean cancelable) {
        Bundle args = new Bundle();
        args.putString(Argument.MESSAGE, message);
        args.putBoolean(Argument.CANCELABLE, cancelable);

        return newInstance(args);
    }

    /**
     * Takes any Bundle as the arguments. Keys other than the two in Argument are ignored, and a
     * missing message leaves the dialog text null.
     */
    public static LoadingDialogFragment newInstance(Bundle extras) {
        LoadingDialogFragment f = new LoadingDialogFragment();

        f.setArguments(extras);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // true if the dialog is cancelable i.e. disappears when back button pressed and
        // touch outside is interpreted as back pressed.
        message = getArguments().getString(Argument.MESSAGE);
        cancelable = getArguments().getBoolean(Argument.CANCELABLE, false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(cancelable);

        // Cancelability has to be set on the fragment because DialogFragment applies its own flag
        // to the dialog it shows, which would override a value set only on the dialog.
        setCancelable(cancelable);

        return dialog;
    }

    public static class Builder {
        private Bundle extras = new Bundle();

        public Builder setMessage(String message) {
            extras.putString(Argument.MESSAGE, message);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            extras.putBoolean(Argument.CANCELABLE, cancelable);
            return this;
        }

        public LoadingDialogFragment build() {
            return LoadingDialogFragment.newInstance(extras);
        }
    }

    private static class Argument {
        /**
         * Keys are prefixed with the class name so they can't clash with other entries in a Bundle
         * handed to newInstance(Bundle).
         */
        public static final String CANCELABLE = TAG + "_CANCELABLE";
        public static final String MESSAGE = TAG + "_MESSAGE";
    }
}
