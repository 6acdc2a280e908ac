/*
 * Shows the app preferences from R.xml.preferences, mirrors the Google Fit setting from
 * DataManager, and passes clicks on the two legal items to a SettingsAction listener. While the
 * fragment is resumed it listens for shared-preference changes, logs each one to analytics, and
 * forwards push notification and Google Fit changes to DataManager.
 */
package fenlerex.thi.io.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.Map;

import fenlerex.thi.io.R;
import fenlerex.thi.io.ThiApplication;
import fenlerex.thi.io.io.DataManager;
import fenlerex.thi.io.managers.AnalyticsHelper;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private SettingsAction listener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        initializePreferences();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so changes made while paused are neither
        // logged nor forwarded.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    /**
     * Must be set before a legal preference is clicked, because onPreferenceClick calls the
     * listener without a null check.
     */
    public void setListener(SettingsAction listener) {
        this.listener = listener;
    }

    private void initializePreferences() {
        initializeLegal();

        CheckBoxPreference googleFit = (CheckBoxPreference) findPreference("google_fit");
        // The checkbox starts from DataManager's value rather than only from the stored
        // preference.
        googleFit.setChecked(ThiApplication.getInstance().getDataManager().isGoogleFitAuthenticationEnabled());
    }

    private void initializeLegal() {
        findPreference("legal.privacy").setOnPreferenceClickListener(this);
        findPreference("legal.terms").setOnPreferenceClickListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        DataManager dm = ThiApplication.getInstance().getDataManager();
        Map<String, ?> all = sharedPreferences.getAll();
        // String.valueOf gives "null" for a removed key, for which Boolean.valueOf then yields
        // false, while "true" yields true.
        String val = String.valueOf(all.get(key));
        AnalyticsHelper.logEvents("Preference Changed").put(key, val).log();
        if ("push_notifications".equals(key)) {
            dm.updatePushNotifications();
        } else if ("google_fit".equals(key)) {
            dm.setGoogleFitAuthenticationEnabled(Boolean.valueOf(val));
        }
    }

    @Override
    public boolean onPreferenceClick(final Preference preference) {
        boolean toReturn = true;

        // Returns true only for the two legal keys handled here; any other key returns false.
        switch(preference.getKey()) {
            case "legal.terms":
                listener.showTermsOfService();
                break;
            case "legal.privacy":
                listener.showPrivacyPolicy();
                break;
            default:
                toReturn = false;
        }
        return toReturn;
    }

    public interface SettingsAction {
        public void showTermsOfService();
        public void showPrivacyPolicy();
    }

}
