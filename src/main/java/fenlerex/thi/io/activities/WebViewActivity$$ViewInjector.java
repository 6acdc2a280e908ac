/*
 * Binds WebViewActivity's two view fields by looking up R.id.webview and R.id.loading_view in the
 * given source, and reset nulls them again.
 */
package fenlerex.thi.io.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import fenlerex.thi.io.R;

public class WebViewActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final fenlerex.thi.io.activities.WebViewActivity target, Object source) {
        View view;
        // Both lookups are required, and the quoted field name labels the binding in the finder's
        // report when a view is missing.
        view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = (WebView) view;
        view = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
        target.loadingView = view;
    }

    /**
     * Undoes inject by setting both fields back to null.
     */
    public static void reset(fenlerex.thi.io.activities.WebViewActivity target) {
        target.webView = null;
        target.loadingView = null;
    }
}
