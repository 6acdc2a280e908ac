/*
 * Hosts a single SettingsFragment and turns its requests for the terms of service or privacy
 * policy into WebViewActivity screens. connectFragments reuses the fragment found under its tag,
 * for instance after recreation, and adds a new one only when none exists. It then registers this
 * activity as the fragment's listener every time.
 */
package fenlerex.thi.io.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import fenlerex.thi.io.R;
import fenlerex.thi.io.fragments.SettingsFragment;

public class SettingsActivity extends BaseActivity implements SettingsFragment.SettingsAction {

    private static final String TAG = SettingsActivity.class.getCanonicalName();

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override protected int layoutResourceId() {
        return R.layout.activity_settings;
    }

    @Override protected void loadArguments(Bundle bundle) {
    }

    @Override protected void connectFragments() {
        super.connectFragments();

        SettingsFragment settingsFragment = (SettingsFragment) getFragmentManager()
                .findFragmentByTag(Tag.SETTINGS_FRAGMENT);

        // Looking the fragment up by tag first avoids stacking a second copy on top of one the
        // FragmentManager has restored.
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.root, settingsFragment, Tag.SETTINGS_FRAGMENT).commit();
        }

        settingsFragment.setListener(this);
    }

    @Override protected void connectViews() {

    }

    @Override protected void initializeViews() {

    }

    @Override protected void updateViews() {

    }

    @Override public void showTermsOfService() {
        startActivity(WebViewActivity.createTermsOfServiceWebView(this));
    }

    @Override public void showPrivacyPolicy() {
        startActivity(WebViewActivity.createPrivacyWebView(this));
    }


    private static final class Tag {

        public static final String SETTINGS_FRAGMENT = TAG + ".SETTINGS_FRAGMENT";
    }
}
