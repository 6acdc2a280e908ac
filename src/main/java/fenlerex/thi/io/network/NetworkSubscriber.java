/*
 * Base Rx subscriber for network calls. On error it warns the user when NetworkUtils judges the
 * network down and otherwise logs the throwable; in both cases it passes the throwable on to
 * onReportedError for the subclass to handle.
 */
package fenlerex.thi.io.network;

import android.content.Context;

import fenlerex.thi.io.common.utils.NetworkUtils;
import fenlerex.thi.io.utils.AndroidErrorUtils;
import fenlerex.thi.io.utils.AndroidNetworkUtils;

import rx.Subscriber;

public abstract class NetworkSubscriber<T> extends Subscriber<T> {
    private final Context context;

    public NetworkSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onError(Throwable e) {
        if(NetworkUtils.isNetworkDown(e))
            AndroidNetworkUtils.warnUserNetworkDown(context);
        else
            AndroidErrorUtils.log(e);

        onReportedError(e);
    }

    protected abstract void onReportedError(Throwable e);
}
