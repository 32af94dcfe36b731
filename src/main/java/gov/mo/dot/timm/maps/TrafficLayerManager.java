/*
 * Controls the map's built-in traffic-conditions overlay, keeping its on/off state in default
 * shared preferences with a string-resource default. Loading turns the overlay on only when the
 * preference is enabled, removing turns it off unconditionally, and a change to that one
 * preference key triggers reloadLayer.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import gov.mo.dot.timm.R;

public class TrafficLayerManager extends BaseLayerManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    public TrafficLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        super(context, map);
    }

    @Override
    public boolean isLayerEnabled() {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_traffic_conditions_layer),
                Boolean.valueOf(getContext().getString(R.string.pref_default_traffic_conditions_layer)));
    }

    @Override
    public void setLayerEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_traffic_conditions_layer), enabled).apply();
    }

    @Override
    public void loadLayer() {
        // With the preference off, loading leaves the overlay as it was instead of switching it
        // off.
        if (!isLayerEnabled()) return;
        getMap().setTrafficEnabled(true);
    }

    @Override
    public void removeLayer() {
        // Turns the overlay off whatever the preference says.
        getMap().setTrafficEnabled(false);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the traffic-conditions one are ignored.
        if (key.equals(getContext().getString(R.string.pref_key_traffic_conditions_layer))) {
            reloadLayer();
        }
    }
}
