/*
 * Draws bypass routes from a GeoJSON feature collection as two overlaid dashed polylines. The
 * outer layer sits at z-index 10, and its point features get a bypass marker showing each
 * feature's message. The inner layer sits at z-index 11, and its points are hidden.
 * reloadLayer(JSONObject) rebuilds both layers from new data, while loadLayer and removeLayer only
 * put the built layers on the map or take them off. The enabled flag lives in the default shared
 * preferences, and once this object is registered as a preference listener, a change to that key
 * reloads the layer.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPointStyle;

import gov.mo.dot.timm.R;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * A class to manage the lifecycle of bypass polyline geo json layers.
 */
public final class BypassLayerManager extends BaseLayerManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = BypassLayerManager.class.getSimpleName();

    private GeoJsonLayer innerLayer;

    public GeoJsonLayer getInnerLayer() {
        return innerLayer;
    }

    /**
     * The old layer leaves the map before the new one is added, so at most one inner layer is
     * shown, and only while the layer is enabled. Passing null only removes it.
     */
    private void setInnerLayer(GeoJsonLayer innerLayer) {
        if (this.innerLayer != null) {
            this.innerLayer.removeLayerFromMap();
        }
        this.innerLayer = innerLayer;
        if (this.innerLayer != null && isLayerEnabled()) {
            this.innerLayer.addLayerToMap();
        }
    }

    private GeoJsonLayer outerLayer;

    public GeoJsonLayer getOuterLayer() {
        return outerLayer;
    }

    /**
     * Follows the same remove-then-add rule as setInnerLayer, for the outer layer.
     */
    private void setOuterLayer(GeoJsonLayer outerLayer) {
        if (this.outerLayer != null) {
            this.outerLayer.removeLayerFromMap();
        }
        this.outerLayer = outerLayer;
        if (this.outerLayer != null && isLayerEnabled()) {
            this.outerLayer.addLayerToMap();
        }
    }

    /**
     * Nothing is drawn until reloadLayer(JSONObject) supplies data.
     */
    public BypassLayerManager(@NonNull Context context, @NonNull final GoogleMap map) {
        super(context, map);
    }

    /**
     * @param data A feature collection in GeoJSON format.
     */
    public void reloadLayer(@Nullable JSONObject data) {
        if (data == null) {
            setInnerLayer(null);
            setOuterLayer(null);
        } else {
            // Each layer parses the same JSONObject on its own, so each has its own features and
            // styles. The z-index, not this call order, decides which line is drawn on top.
            setInnerLayer(onCreateInnerLayer(data));
            setOuterLayer(onCreateOuterLayer(data));
        }
    }

    @Override
    public boolean isLayerEnabled() {
        // The default is a string resource parsed with Boolean.valueOf, so anything other than
        // "true" in any letter case counts as false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = getContext().getString(R.string.pref_key_active_bypasses_layer);
        String defValue = getContext().getString(R.string.pref_default_active_bypasses_layer);
        return sp.getBoolean(key, Boolean.valueOf(defValue));
    }

    @Override
    public void setLayerEnabled(boolean layerEnabled) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        String key = getContext().getString(R.string.pref_key_active_bypasses_layer);

        SharedPreferences.Editor editor = sp.edit();
        // apply updates the in-memory value at once, so isLayerEnabled sees the change straight
        // away. It also notifies registered listeners, including this one.
        editor.putBoolean(key, layerEnabled).apply();
    }

    @Override
    public void loadLayer() {
        // The built layers are kept while the layer is disabled; only drawing is skipped.
        if (!isLayerEnabled()) { return; }

        GeoJsonLayer innerLayer = getInnerLayer();
        if (innerLayer != null) {
            innerLayer.addLayerToMap();
        }

        GeoJsonLayer outerLayer = getOuterLayer();
        if (outerLayer != null) {
            outerLayer.addLayerToMap();
        }
    }

    @Override
    public void removeLayer() {
        // The layers stay built, so a later loadLayer can show them again without new data.
        GeoJsonLayer innerLayer = getInnerLayer();
        if (innerLayer != null) {
            innerLayer.removeLayerFromMap();
        }

        GeoJsonLayer outerLayer = getOuterLayer();
        if (outerLayer != null) {
            outerLayer.removeLayerFromMap();
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The inherited reloadLayer removes both layers and then loads them, and they are added
        // back only if the flag is now true.
        if (key.equals(getContext().getString(R.string.pref_key_active_bypasses_layer))) {
            reloadLayer();
        }
    }

    private GeoJsonLayer onCreateInnerLayer(@NonNull JSONObject data) {
        // The dash and the gap use the same length, so the line is evenly half drawn and half
        // empty.
        final float len = getContext().getResources().getDimension(R.dimen.polyline_inner_pattern_length);
        // Double-brace initialisation makes an anonymous LinkedList subclass holding the two
        // items. The list is shared by every feature in this layer.
        final LinkedList<PatternItem> patternItems = new LinkedList<PatternItem>() {{
            add(new Dash(len));
            add(new Gap(len));
        }};

        // Parses the features but does not put the layer on the map; setInnerLayer does that.
        GeoJsonLayer innerLayer = new GeoJsonLayer(getMap(), data);
        for (GeoJsonFeature feature : innerLayer.getFeatures()) {
            GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
            // Points are hidden here so each point shows only the marker from the outer layer.
            pointStyle.setVisible(false);
            feature.setPointStyle(pointStyle);

            PatternedGeoJsonLineStringStyle lineStringStyle = new PatternedGeoJsonLineStringStyle();
            lineStringStyle.setColor(ContextCompat.getColor(getContext(), R.color.bypass_inner_stroke));
            lineStringStyle.setPattern(patternItems);
            lineStringStyle.setWidth(getContext().getResources().getDimension(R.dimen.polyline_stroke_width));
            // Z-index 11 puts the inner dashes above the outer line at 10, so the two patterns are
            // drawn over each other.
            lineStringStyle.setZIndex(11);
            feature.setLineStringStyle(lineStringStyle);
        }
        return innerLayer;
    }

    private GeoJsonLayer onCreateOuterLayer(@NonNull JSONObject data) {
        // One descriptor is shared by every point marker in the layer.
        final BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_bypass);

        final float len = getContext().getResources().getDimension(R.dimen.polyline_outer_pattern_length);
        final LinkedList<PatternItem> patternItems = new LinkedList<PatternItem>() {{
            add(new Dash(len));
            add(new Gap(len));
        }};

        GeoJsonLayer outerLayer = new GeoJsonLayer(getMap(), data);
        for (GeoJsonFeature feature : outerLayer.getFeatures()) {
            GeoJsonPointStyle pointStyle = new GeoJsonPointStyle();
            pointStyle.setIcon(icon);
            pointStyle.setTitle(getContext().getString(R.string.title_incident_bypass));
            // The snippet is taken from each feature's "message" property.
            pointStyle.setSnippet(feature.getProperty("message"));
            feature.setPointStyle(pointStyle);

            PatternedGeoJsonLineStringStyle lineStringStyle = new PatternedGeoJsonLineStringStyle();
            lineStringStyle.setColor(ContextCompat.getColor(getContext(), R.color.bypass_outer_stroke));
            lineStringStyle.setPattern(patternItems);
            lineStringStyle.setWidth(getContext().getResources().getDimension(R.dimen.polyline_outer_stroke_width));
            lineStringStyle.setZIndex(10);
            feature.setLineStringStyle(lineStringStyle);
        }
        return outerLayer;
    }
}
