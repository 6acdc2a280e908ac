/*
 * Inflates a UiInterface's layout, then has it bind its child views and set them up, in that
 * order.
 */
package fenlerex.thi.io.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import fenlerex.thi.io.views.UiInterface;

public class AndroidUiInterfaceUtils {
    public static void initialize(UiInterface uiInterface, View rootView) {
        ViewGroup root = null;
        if (rootView instanceof ViewGroup) {
            root = (ViewGroup) rootView;
        }

        // When rootView is a ViewGroup, the layout is attached to it and v is that root; otherwise
        // v is the detached inflated layout.
        View v = LayoutInflater.from(rootView.getContext()).inflate(uiInterface.layoutId(), root);

        uiInterface.connectViews(v);
        uiInterface.initializeViews();
    }
}
