package fenlerex.thi.io.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class AndroidKeyboardUtils {
    private AndroidKeyboardUtils() {
        // utility class
    }

    public static void hide(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, there is no window token to hide the keyboard from
        if (view == null) {
            return;
        }

        if (view.getWindowToken() == null) {
            return;
        }

        // Window token is non-null here, checked just above; hiding needs the focused view's
        // window.
        IBinder windowToken = view.getWindowToken();
        // Only asks to hide when the input method is currently attached and accepting text.
        if(imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    /**
     * The view should already hold focus, or showSoftInput may not show anything.
     */
    public static void show(View focusedView) {
        InputMethodManager imm = (InputMethodManager) focusedView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusedView, 0);
    }
}
