/*
 * Checks the settings screen. The sync frequency summary tracks the value handed to its change
 * listener, and the two data entries take their intents from whichever settings activity resolves.
 */
package gov.mo.dot.timm.app;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.RobolectricFixture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends RobolectricFixture {
    /**
     * Each call starts a new SettingsActivity, which the fixture tears down, and checks its title
     * before returning the preference fragment.
     */
    private PreferenceFragmentCompat startSettings() {
        SettingsActivity activity = start(Robolectric.buildActivity(SettingsActivity.class));
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    @Test
    public void frequencySummaryFollowsTheStoredValue() {
        Preference frequency = startSettings().findPreference("sync_frequency");
        // The summary starts at the default of 15 minutes; 3600000 ms then reads "1 hour", and a
        // value with no matching entry leaves no summary.
        assertEquals("15 minutes", frequency.getSummary());
        assertTrue(frequency.callChangeListener("3600000"));
        assertEquals("1 hour", frequency.getSummary());
        frequency.callChangeListener("42");
        assertNull(frequency.getSummary());
    }

    @Test
    public void dataEntriesOpenTheFirstSettingsScreenThatResolves() {
        PreferenceFragmentCompat settings = startSettings();
        // The data usage screen is named by its class, so it is the fallback of both entries.
        for (String key : new String[]{"background_data", "data_usage"}) {
            assertTrue(settings.findPreference(key).isEnabled());
            assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                    settings.findPreference(key).getIntent().getComponent().getClassName());
        }
        // Registering a resolver for the restrictions intent, with this package's URI, makes that
        // screen resolve. A newly started settings screen then gives background_data that action.
        Intent restrictions = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS,
                Uri.parse("package:gov.mo.dot.timm"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.settings";
        info.activityInfo.name = "Restrictions";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(restrictions, info);
        assertEquals(restrictions.getAction(), startSettings().findPreference("background_data").getIntent().getAction());
    }
}
