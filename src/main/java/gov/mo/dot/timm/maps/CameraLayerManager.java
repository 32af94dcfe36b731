/*
 * Switches the traffic-camera layer on and off through a boolean in the default SharedPreferences,
 * and reloads the layer when that key changes. It hands the camera item, model, renderer and
 * info-window adapter classes to BaseDataLayerManager.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Camera;

public class CameraLayerManager extends BaseDataLayerManager<CameraClusterItem, Camera, CameraClusterRenderer, CameraInfoWindowAdapter>
    implements SharedPreferences.OnSharedPreferenceChangeListener {

    public CameraLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        super(context, map, CameraClusterItem.class, Camera.class, CameraClusterRenderer.class, CameraInfoWindowAdapter.class);
    }

    @Override
    public boolean isLayerEnabled() {
        // The default is a string resource parsed by Boolean.valueOf, so any text other than
        // "true" (in any case) gives false.
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_traffic_cameras_layer),
                Boolean.valueOf(getContext().getString(R.string.pref_default_traffic_cameras_layer)));
    }

    @Override
    public void setLayerEnabled(boolean enabled) {
        // apply() writes asynchronously; a registered change listener then sees this key and
        // reloads.
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_traffic_cameras_layer), enabled)
                .apply();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Changes to other preference keys are ignored.
        if (key.equals(getContext().getString(R.string.pref_key_traffic_cameras_layer))) {
            reloadLayer();
        }
    }
}
