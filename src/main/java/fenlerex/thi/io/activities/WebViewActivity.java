/*
 * Shows the privacy policy or the terms of service in a WebView. The intent factories store a
 * bundled asset URL in the extras, and loadArguments reads it into webViewFile. updateViews uses
 * that URL to pick which InformationApi call to make, so it must run after loadArguments and after
 * connectViews has bound webView and loadingView. Both request branches feed the HTML string into
 * resultSubscriber, which loads it inline or, on error, falls back to loading webViewFile. The
 * WebViewClient hides the loading view once any page finishes, and onDestroy cancels the stored
 * subscription.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;

import fenlerex.thi.io.R;
import fenlerex.thi.io.common.managers.HtmlManager;
import fenlerex.thi.io.network.api.information.InformationApi;
import fenlerex.thi.io.network.models.information.PrivacyResult;
import fenlerex.thi.io.network.models.information.TermsResult;

import rx.Subscriber;
import rx.Subscription;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getCanonicalName();

    /**
     * The extra key is prefixed with the class's canonical name, so it does not clash with other
     * extras in the same intent.
     */
    private static class Key {
        public static final String BACKUP_POLICY_URL = TAG + ".BACKUP_POLICY_URL";
    }

    /**
     * These are local asset URLs. Only PRIVACY changes what is fetched: every other value, TOS
     * included, takes the terms branch in updateViews.
     */
    private static class WebViewLocations {
        private static final String ASSET_URL = "file:///android_asset/";
        public static final String PRIVACY = ASSET_URL + "privacy.html";
        public static final String TOS = ASSET_URL + "tos.html";
    }

    @InjectView(R.id.webview)
    WebView webView;
    @InjectView(R.id.loading_view)
    View loadingView;

    private String webViewFile;
    private Subscription subscription;

    /**
     * Shared sink for whichever API branch runs. Its HTML handling and error fallback are the same
     * for privacy and terms.
     */
    private Subscriber<String> resultSubscriber = new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            Crashlytics.logException(e);
            // Falls back to the bundled page. For a URL given to createIntent, this loads that URL
            // instead.
            webView.loadUrl(webViewFile);
        }

        @Override
        public void onNext(String html) {
            HtmlManager htmlManager = new HtmlManager(html);
            // Fetched HTML goes through HtmlManager.stripForWebView before it is loaded inline as
            // text/html, as a string rather than a data URL, so non-ASCII characters, '%' and '#' show.
            webView.loadDataWithBaseURL(null, htmlManager.stripForWebView(), "text/html", "UTF-8", null);
        }
    };

    public static Intent createPrivacyWebView(Context context) {
        return createIntent(context, WebViewLocations.PRIVACY);
    }

    public static Intent createTermsOfServiceWebView(Context context) {
        return createIntent(context, WebViewLocations.TOS);
    }

    /**
     * Accepts any URL. The URL only decides the fetch when it equals the privacy asset, and
     * otherwise it is used just as the error fallback.
     */
    public static Intent createIntent(Context context, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra(Key.BACKUP_POLICY_URL, url);
        return i;
    }

    @Override
    protected int layoutResourceId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void loadArguments(Bundle extras) {
        // If the extra is absent, webViewFile is null, and updateViews then fetches the terms.
        this.webViewFile = extras.getString(Key.BACKUP_POLICY_URL);
    }

    @Override
    protected void connectViews() {
        // Fills webView and loadingView. updateViews and the instance-state methods dereference
        // them.
        ButterKnife.inject(this);
    }

    @Override
    protected void initializeViews() {

    }

    @Override
    protected void updateViews() {
        // A single client covers both the inline HTML load and the asset fallback. Whichever
        // finishes swaps the loading view for the WebView.
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                loadingView.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });

        if (WebViewLocations.PRIVACY.equals(webViewFile)) {
            // Adapts PrivacyResult to its HTML string and forwards all three events unchanged to
            // resultSubscriber.
            subscription = InformationApi.getInstance().getPrivacy().subscribe(new Subscriber<PrivacyResult>() {
                @Override
                public void onCompleted() {
                    resultSubscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    resultSubscriber.onError(e);
                }

                @Override
                public void onNext(PrivacyResult privacyResult) {
                    resultSubscriber.onNext(privacyResult.getPrivacy().getHtml());
                }
            });
        } else {
            // Same adapter for TermsResult, taking the HTML from getTerms().
            subscription = InformationApi.getInstance().getTerms().subscribe(new Subscriber<TermsResult>() {
                @Override
                public void onCompleted() {
                    resultSubscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {
                    resultSubscriber.onError(e);
                }

                @Override
                public void onNext(TermsResult termsResult) {
                    resultSubscriber.onNext(termsResult.getTerms().getHtml());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The page's callbacks touch the views, so a request still in flight is cancelled.
        subscription.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // WebView.saveState writes the page's back/forward state into the same bundle that
        // restoreState reads below.
        webView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        webView.restoreState(savedInstanceState);
    }
}
