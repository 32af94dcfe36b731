/*
 * Manages the map layer of traffic-impact issues, keeping its on/off state and a work-zone-delays
 * option in default shared preferences. Both preferences fall back to string-resource defaults
 * parsed with Boolean.valueOf, so any text other than "true" (ignoring case) means false. When the
 * delays option is off, the database query for the layer drops issues that are both work zones and
 * of HIGH impact. Once this object is registered as a preference listener, changing either key
 * reloads the layer.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Issue;

import io.realm.RealmQuery;

public class IssueLayerManager
        extends BaseDataLayerManager<IssueClusterItem, Issue, IssueClusterRenderer, IssueInfoWindowAdapter>
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Hands the base class the item, model, renderer and info window adapter classes this layer
     * uses.
     */
    public IssueLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        super(context,
                map,
                IssueClusterItem.class,
                Issue.class,
                IssueClusterRenderer.class,
                IssueInfoWindowAdapter.class);
    }

    @Override
    public boolean isLayerEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_traffic_impacts_layer),
                Boolean.valueOf(getContext().getString(R.string.pref_default_traffic_impacts_layer)));
    }

    @Override
    public void setLayerEnabled(boolean enabled) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // isLayerEnabled sees the new value immediately.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_traffic_impacts_layer), enabled).apply();
    }

    public boolean shouldIncludeWorkZoneExpectedDelays() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_work_zone_delays_layer),
                Boolean.valueOf(getContext().getString(R.string.pref_default_work_zone_delays_layer)));
    }

    public void setShouldIncludeWorkZoneExpectedDelays(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_work_zone_delays_layer), enabled)
                .apply();
    }

    @Override
    protected RealmQuery<Issue> onQueryCreated(@NonNull RealmQuery<Issue> query) {
        // The filter keeps rows whose type is not "work zone" or whose impact is not "HIGH". For
        // example, a CLOSED work zone and a HIGH flood both stay, and only a HIGH work zone is
        // dropped. This branch returns without calling the base method.
        if (!shouldIncludeWorkZoneExpectedDelays()) {
            // exclude work zones with high impact (expected delays) unless the preference is enabled
            return query.notEqualTo("type", "work zone")
                    .or()
                    .notEqualTo("impact", "HIGH");
        }
        return super.onQueryCreated(query);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // reload layer if corresponding setting is changed
        if (key.equals(getContext().getString(R.string.pref_key_work_zone_delays_layer)) ||
                key.equals(getContext().getString(R.string.pref_key_traffic_impacts_layer))) {
            // Only the two keys this layer reads trigger a reload; other preference changes are
            // ignored.
            reloadLayer();
        }
    }

    public boolean toggleShouldIncludeWorkZoneExpectedDelays() {
        // Reads the current value, inverts it, stores it and returns the new value. When this
        // object is registered as a listener, the stored change also reloads the layer.
        boolean isEnabled = !shouldIncludeWorkZoneExpectedDelays();
        setShouldIncludeWorkZoneExpectedDelays(isEnabled);
        return isEnabled;
    }
}
