/*
 * Shows the app's settings screen: the activity inflates its layout, and the nested fragment loads
 * the preference hierarchy from an XML resource, links two entries to system settings screens and
 * keeps the sync-frequency entry's summary in step with its stored value. One static summary
 * listener is shared by every preference bound to it.
 */
package gov.mo.dot.timm.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.util.SupportHelper;

public final class SettingsActivity extends BaseActionBarActivity<SettingsActivity.ViewHolder> {
    /**
     * Returning true lets the new value be saved. For a list preference the summary shows the
     * readable entry whose stored value matches, so a value found at index 2 shows entries[2]. A
     * value that matches no entry clears the summary.
     */
    private static final Preference.OnPreferenceChangeListener
            sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            final String stringValue = value.toString();
            if (preference instanceof ListPreference) {
                final ListPreference listPreference = (ListPreference) preference;
                final int index = listPreference.findIndexOfValue(stringValue);
                preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
            } else {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    /**
     * Attaches the listener, then calls it once by hand with the currently stored string (empty
     * when unset), so the summary is right when the screen opens and not only after the first
     * change. A null preference, such as a key that is absent from the XML, is ignored.
     */
    private static void bindPreferenceSummaryToValue(@Nullable Preference preference) {
        if (preference == null) {
            return;
        }
        preference.setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);
        sBindPreferenceSummaryToValueListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }
    
    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }

    @Override protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(this);
    }

    static class ViewHolder extends BaseActionBarActivity.ViewHolder {
        ViewHolder(Activity activity) {
            super(activity);
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle bundle, String preferencesFile) {
            // This must run first, because the findPreference lookups below return null until the
            // hierarchy is loaded.
            setPreferencesFromResource(R.xml.settings, preferencesFile);
            setBackgroundDataPreferenceIntent();
            setDataUsagePreferenceIntent();
            setHasOptionsMenu(true);
            bindPreferenceSummaryToValue(findPreference(
                    getString(R.string.pref_key_sync_frequency)));
        }

        private void setBackgroundDataPreferenceIntent() {
            setIntent(findPreference(getString(R.string.pref_key_background_data)),
                    SupportHelper.getBackgroundDataSettingsIntent(requireActivity()));
        }

        private void setDataUsagePreferenceIntent() {
            setIntent(findPreference(getString(R.string.pref_key_data_usage)),
                    SupportHelper.getDataUsageSettingsIntent(requireActivity()));
        }

        /**
         * A null intent leaves the preference disabled, so tapping it opens nothing. A preference
         * that was not found is skipped.
         */
        private void setIntent(@Nullable Preference preference, @Nullable Intent intent) {
            if (preference != null) preference.setIntent(intent);
            if (preference != null) preference.setEnabled(intent != null);
        }
    }
}
