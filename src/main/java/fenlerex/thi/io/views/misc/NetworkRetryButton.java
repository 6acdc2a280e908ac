package fenlerex.thi.io.views.misc;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;

import fenlerex.thi.io.R;

/**
 * Full-width button shown after a failed load; it names the failure and a tap retries.
 */
public class NetworkRetryButton extends Button {

    public NetworkRetryButton(Context context) {
        super(context);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setText(context.getString(R.string.common_connection_failure));
        setGravity(Gravity.CENTER);
    }

    /**
     * A later call replaces the listener, so only the last retry action runs on a tap.
     */
    public void setOnRetryClickListener(OnClickListener listener) {
        setOnClickListener(listener);
    }
}
