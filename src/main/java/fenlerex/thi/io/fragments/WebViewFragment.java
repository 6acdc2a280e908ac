/*
 * Shows a block of HTML, passed in at creation, inside a WebView and puts a subtitle on the host
 * activity's action bar while the fragment is attached. newInstance stores both strings in the
 * argument bundle and onCreate reads them back. onCreateOptionsMenu then sets the subtitle,
 * onCreateView loads the HTML, and onDetach clears the subtitle. The host must be an
 * ActionBarActivity, because both subtitle calls cast to it.
 */
package fenlerex.thi.io.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import fenlerex.thi.io.R;

public class WebViewFragment extends Fragment {
    private static final String TAG = WebViewFragment.class.getCanonicalName();
    private String html;
    private String subTitle;

    public static WebViewFragment newInstance(String subTitle, String html) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();

        args.putString(Key.HTML, html);
        args.putString(Key.SUBTITLE, subTitle);

        fragment.setArguments(args);
        return fragment;
    }

    public static int layoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments survive recreation, so reading them here restores the content after a
        // configuration change. getArguments() is dereferenced directly, so the fragment has to be
        // built through newInstance.
        html = getArguments().getString(Key.HTML);
        subTitle = getArguments().getString(Key.SUBTITLE);
        // Without this, onCreateOptionsMenu is not called, and that is the only place the subtitle
        // is set.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setSubtitle(subTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(layoutId(), container, false);

        WebView webView = (WebView) v.findViewById(R.id.fragment_web_view);
        // Loaded as a string, not as a data URL, so non-ASCII characters, '%' and '#' show as written.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

        return v;
    }

    @Override
    public void onDetach() {
        // The subtitle is cleared here so it does not stay on the shared action bar after this
        // fragment leaves.
        ActionBarActivity activity = (ActionBarActivity) getActivity();
        activity.getSupportActionBar().setSubtitle(null);
        super.onDetach();
    }

    /**
     * The keys are prefixed with the canonical class name, so they cannot clash with other keys in
     * the same bundle.
     */
    private static class Key {
        public static final String HTML = WebViewFragment.TAG + ".HTML";
        public static final String SUBTITLE = WebViewFragment.TAG + ".SUBTITLE";
    }
}
