/*
 * Draws winter road conditions as coloured polylines on the map. loadLayer queries Realm for
 * travelway features inside the visible bounds, at or below a detail level set by the zoom. For
 * each feature it looks up its condition, picks a colour, parses the GeoJSON line into points and
 * adds a polyline. Every polyline is tracked in polylines so removeLayer can delete them all.
 * Camera-idle events are debounced through the Handler, so only the last idle in a burst triggers
 * a reload, and a change to the winter-conditions preference also reloads.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.Position;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.TravelwayFeature;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;

public final class ConditionLayerManager extends BaseLayerManager
        implements GoogleMap.OnCameraIdleListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = ConditionLayerManager.class.getSimpleName();

    private static final long DELAY_ON_CAMERA_IDLE = 250L;

    /**
     * Polylines currently on the map; loadLayer adds to it and removeLayer empties it.
     */
    private final Set<Polyline> polylines = new HashSet<>();

    /**
     * A string resource id serves as the message's what code, so it cannot clash with other
     * resource-based codes.
     */
    private final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == R.string.handler_message_on_camera_idle) {
                reloadLayer();

                return true;
            }

            // Returning false marks any other message as not handled here.
            return false;
        }
    });

    public ConditionLayerManager(@NonNull Context context, @NonNull GoogleMap map) {
        super(context, map);
    }

    private Set<Polyline> getPolylines() {
        return this.polylines;
    }

    @Override
    public boolean isLayerEnabled() {
        // This sets only the default: it is true during the winter window, and the resource value
        // applies otherwise. A stored preference still overrides it.
        boolean defaultEnabled = isWinter() || Boolean.valueOf(getContext().getString(R.string.pref_default_winter_conditions_layer));

        return PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean(
                getContext().getString(R.string.pref_key_winter_conditions_layer),
                defaultEnabled);
    }

    @Override
    public void setLayerEnabled(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putBoolean(getContext().getString(R.string.pref_key_winter_conditions_layer), enabled)
                .apply();
    }

    @Override
    public void loadLayer() {
        loadLayer(getMap().getProjection().getVisibleRegion().latLngBounds, getMap().getCameraPosition().zoom);
    }

    public void loadLayer(@NonNull LatLngBounds bounds, float zoom) {
        // When disabled, nothing new is drawn, and polylines already on the map are left as they
        // are.
        if (!isLayerEnabled()) {
            return;
        }

        // For example, zoom 9.5 gives level 2, so only features with level 1 or 2 are loaded.
        int level = getLevel(zoom);
        Realm realm = Realm.getDefaultInstance();
        RealmResults<Condition> conditions = realm.where(Condition.class).findAll();
        // The inequalities are strict, so a coordinate lying exactly on a bounds edge does not
        // match.
        RealmResults<TravelwayFeature> features = realm.where(TravelwayFeature.class)
                .lessThanOrEqualTo("level", level)
                .lessThan("coordinates.latitude", bounds.northeast.latitude)
                .lessThan("coordinates.longitude", bounds.northeast.longitude)
                .greaterThan("coordinates.latitude", bounds.southwest.latitude)
                .greaterThan("coordinates.longitude", bounds.southwest.longitude)
                .findAll();

        for (TravelwayFeature feature : features) {
            // A feature with no condition gets a null here, which getStrokeColor turns into
            // transparent.
            Condition condition = conditions.where().equalTo("featureId", feature.getId()).findFirst();
            PolylineOptions options = new PolylineOptions()
                    .color(getStrokeColor(condition))
                    .width(getContext().getResources().getDimension(R.dimen.polyline_stroke_width))
                    .zIndex(1f);

            try {
                // If parsing fails, the exception is swallowed and the polyline is still added,
                // with no points.
                LineString lineString = (LineString) GeoJSON.parse(feature.getGeometry());

                for (Position position : lineString.getPositions()) {
                    options.add(new LatLng(position.getLatitude(), position.getLongitude()));
                }
            }
            catch (JSONException e) {
                // ignore any parsing errors
            }

            // Tracking each polyline is what lets removeLayer clear this layer without touching
            // other map content.
            getPolylines().add(getMap().addPolyline(options));
        }

        // Closed only after the loop, because the RealmResults and the objects read from them
        // depend on this open instance.
        realm.close();
    }

    @Override
    public void removeLayer() {
        for (Polyline polyline : getPolylines()) {
            polyline.remove();
        }

        // The set is cleared after removal so a later removeLayer does not remove the same
        // polylines again.
        getPolylines().clear();
    }

    @Override
    public void onCameraIdle() {
        // cancel call to reload layer if it's waiting to fire
        this.handler.removeMessages(R.string.handler_message_on_camera_idle);

        // queue a reload, fires unless canceled within the delay time
        this.handler.sendEmptyMessageDelayed(R.string.handler_message_on_camera_idle, DELAY_ON_CAMERA_IDLE);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(getContext().getString(R.string.pref_key_winter_conditions_layer))) {
            reloadLayer();
        }
    }

    @ColorInt
    private int getStrokeColor(@Nullable Condition condition) {
        String conditionString = "";

        if (condition != null) {
            conditionString = condition.getCondition();

            if (!TextUtils.isEmpty(conditionString)) {
                switch (conditionString) {
                    case "CLEAR":
                        return ContextCompat.getColor(getContext(), R.color.condition_clear);
                    case "MOSTLY CLEAR":
                        return ContextCompat.getColor(getContext(), R.color.condition_mostly_clear);
                    case "PARTLY COVERED":
                        return ContextCompat.getColor(getContext(), R.color.condition_partly_covered);
                    case "COVERED":
                        return ContextCompat.getColor(getContext(), R.color.condition_covered);
                    case "CLOSED":
                        return ContextCompat.getColor(getContext(), R.color.condition_closed);
                }
            }
        }

        return ContextCompat.getColor(getContext(), android.R.color.transparent);
    }

    // true from October 15 through April 15
    private boolean isWinter() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 3 is April and 9 is October.
        int m = now.get(Calendar.MONTH);
        int d = now.get(Calendar.DAY_OF_MONTH);
        boolean result = false;

        // Months 0 to 8 (January to September): for example, April 16 gives m=3, d=16, so the
        // inner test is true and the result is false.
        if (m <= 8) {
            result = !(m >= 4 || (m >= 3 && d >= 16));
        }
        else {
            // October to December: October 14 gives m=9, d=14, so the result is false, while
            // October 15 and every day of November and December give true.
            result = !(m <= 9 && d <= 14);
        }

        return result;
    }

    private int getLevel(float zoom) {
        // Zoom below 8 gives 1, 8 up to 10 gives 2, 10 up to 12 gives 3, and 12 or more gives 4;
        // higher levels admit more detailed features.
        if (zoom < 8) {
            return 1;
        }
        else if (zoom < 10) {
            return 2;
        }
        else if (zoom < 12) {
            return 3;
        }

        return 4;
    }
}
