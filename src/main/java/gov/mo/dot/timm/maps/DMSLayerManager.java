/*
 * Switches the message-sign layer on and off through a boolean in the default SharedPreferences,
 * and reloads when that key changes. It passes the DMS item, model, renderer and adapter classes
 * to BaseDataLayerManager.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.DMS;

public class DMSLayerManager extends BaseDataLayerManager<DMSClusterItem, DMS, DMSClusterRenderer, DMSInfoWindowAdapter>
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    public DMSLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        super(context, map, DMSClusterItem.class, DMS.class, DMSClusterRenderer.class, DMSInfoWindowAdapter.class);
    }

    @Override
    public boolean isLayerEnabled() {
        // The default comes from a string resource through Boolean.valueOf, so anything other than
        // "true" (in any case) means off.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_message_signs_layer),
                Boolean.valueOf(getContext().getString(R.string.pref_default_message_signs_layer)));
    }

    @Override
    public void setLayerEnabled(boolean enabled) {
        // apply() saves asynchronously; onSharedPreferenceChanged then reacts to this same key.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_message_signs_layer), enabled)
                .apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the message-sign key triggers a reload; every other key is ignored.
        if (key.equals(getContext().getString(R.string.pref_key_message_signs_layer))) {
            reloadLayer();
        }
    }
}
