/*
 * Drives each map layer manager against a test map and checks what it draws after loading, after
 * preference changes and after removal. The layers covered are cameras, message signs, issues,
 * road conditions, traffic, weather tiles and bypasses, plus the MapsHelper bounds and width
 * helpers. Records are saved first, then the map is built, then the layer is loaded, and finally
 * the markers, polylines or tile overlays are read back. Layers that fetch or cluster in the
 * background are checked through until, and the others are read straight after the call.
 * Preferences are shared through the default SharedPreferences, which the setting-driven layers
 * read.
 */
package gov.mo.dot.timm.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.DMS;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;

import io.realm.RealmList;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.MonthDay;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class LayersTest extends RobolectricFixture {
    /**
     * The application context backs both the layer managers and the default preferences, so values
     * written by setPreference reach the layers.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void setPreference(String key, boolean value) {
        // Uses commit rather than apply so the value is stored before the next loadLayer reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Only visible markers count, so markers that are hidden or folded into a cluster are left out
     * of the set.
     */
    private static Set<String> titles(GoogleMap map) {
        Set<String> titles = new HashSet<>();
        for (Marker marker : map.getMarkers()) if (marker.isVisible()) titles.add(marker.getTitle());
        return titles;
    }

    private static int resourceOf(View window, int imageId) {
        // Reads back the resource id that the shadow drawable was created from, so a test can tell
        // which placeholder image the info window chose.
        return shadowOf(((ImageView) window.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void cameraLayerClustersItsMarkersAndShowsImageOrVideo() throws Exception {
        // Camera 1 has a still-image URL, camera 2 has a stream playlist URL and the other three
        // have none, which gives the info window all three cases.
        store(camera(1, 38.90, -92.30, "http://cameras/1.jpg"), camera(2, 38.91, -92.31, "http://cameras/2.m3u8"),
                camera(3, 38.92, -92.32, null), camera(4, 38.93, -92.33, null), camera(5, 38.94, -92.34, null));
        GoogleMap map = newMap();
        CameraLayerManager layer = new CameraLayerManager(context, map);
        map.setOnCameraIdleListener(layer);
        layer.loadLayer();
        // At the map's starting camera all five cameras merge into one cluster marker, and that
        // marker has no title.
        assertTrue(until(() -> map.getMarkers().size() == 1));
        assertNull(map.getMarkers().get(0).getTitle());

        // Zooming to 15 on camera 3 splits the cluster, so five markers exist and one title is
        // visible.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.92, -92.32), 15));
        assertTrue(until(() -> titles(map).size() == 1 && map.getMarkers().size() == 5));
        for (Marker marker : map.getMarkers()) {
            View window = layer.getInfoContents(marker);
            assertEquals("Traffic Camera", text(window, R.id.title));
            // The .jpg camera gets the still placeholder and the .m3u8 camera gets the video
            // placeholder.
            if (marker.getSnippet().equals("Camera 1")) assertEquals(R.drawable.placeholder_camera, resourceOf(window, R.id.image));
            if (marker.getSnippet().equals("Camera 2")) assertEquals(R.drawable.placeholder_camera_video, resourceOf(window, R.id.image));
        }
        layer.removeLayer();
        // removeLayer clears the markers, and the check goes through until because the clustered
        // markers may be removed asynchronously.
        assertTrue(until(() -> map.getMarkers().isEmpty()));
    }

    @Test
    public void messageSignLayerShowsItsInfoWindow() throws Exception {
        DMS sign = dms("I-70 WB", 38.9, -92.3);
        store(sign);
        GoogleMap map = newMap();
        DMSLayerManager layer = new DMSLayerManager(context, map);
        layer.loadLayer();
        assertTrue(until(() -> map.getMarkers().size() == 1));
        View window = layer.getInfoContents(map.getMarkers().get(0));
        assertEquals("I-70 WB", text(window, R.id.title));
        assertEquals("SLOW", text(window, R.id.snippet));
        // The timestamp row is "Updated" followed by the medium-date, short-time format of the
        // sign's update time, which this check expects to be epoch zero.
        assertEquals("Updated " + DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(0)),
                text(window, R.id.timestamp));
    }

    @Test
    public void issueLayerDrawsEachIssueAndFiltersWorkZoneDelays() throws Exception {
        // Each issue gets its own latitude so that it appears as its own marker.
        Issue crash = issue("traffic impact", "IS", "CLOSED");
        crash.setDescription("Crash");
        crash.setLatitude(38.9);
        Issue delays = issue("work zone", "US", "HIGH");
        delays.setDescription("Delays");
        delays.setLatitude(38.7);
        Issue closure = issue("work zone", "MO", "CLOSED");
        closure.setDescription("Closure");
        closure.setLatitude(38.5);
        store(crash, delays, closure);
        GoogleMap map = newMap();
        IssueLayerManager layer = new IssueLayerManager(context, map);
        layer.loadLayer();
        // Only two markers appear because the high-impact work zone ("Delays") is left out while
        // the work-zone delays setting is off, whereas the closed work zone is drawn.
        assertTrue(until(() -> map.getMarkers().size() == 2));
        assertEquals(new HashSet<>(asList("Crash", "Closure")), titles(map));
        for (Marker marker : map.getMarkers()) {
            if (marker.getTitle().equals("Crash")) {
                // The closed traffic-impact issue is checked for its z-index, its major-closure
                // icon and the snippet that its CLOSED impact produces.
                assertEquals(360f, marker.getZIndex(), 0f);
                assertEquals(R.drawable.ic_marker_traffic_impact_closed_major, marker.getIcon().getResourceId());
                assertEquals("Road closed.", marker.getSnippet());
            }
        }
        // The toggle returns the new setting, which is on. The layer is then told about the key
        // change, and after that the third marker appears.
        assertTrue(layer.toggleShouldIncludeWorkZoneExpectedDelays());
        layer.onSharedPreferenceChanged(null, "work_zone_delays_layer");
        assertTrue(until(() -> titles(map).contains("Delays") && map.getMarkers().size() == 3));
    }

    /**
     * The geometry is a two-point LineString that runs 0.01 degrees east, while the coordinate
     * list holds one point. A condition row is stored under the feature id only when a condition
     * is given.
     */
    private static TravelwayFeature feature(int id, int level, double latitude, double longitude, String condition) {
        TravelwayFeature feature = new TravelwayFeature();
        feature.setId(id);
        feature.setLevel(level);
        feature.setGeometry("{\"type\": \"LineString\", \"coordinates\": [[" + longitude + ", " + latitude + "], ["
                + (longitude + 0.01) + ", " + latitude + "]]}");
        RealmList<TravelwayFeatureCoordinate> coordinates = new RealmList<>();
        TravelwayFeatureCoordinate coordinate = new TravelwayFeatureCoordinate();
        coordinate.setLatitude(latitude);
        coordinate.setLongitude(longitude);
        coordinates.add(coordinate);
        feature.setCoordinates(coordinates);
        if (condition != null) {
            Condition stored = new Condition();
            stored.setFeatureId(id);
            stored.setCondition(condition);
            store(stored);
        }
        return feature;
    }

    /**
     * Removing first keeps polylines from an earlier zoom out of the set. The bounds span
     * latitudes 38 to 39 and longitudes -93 to -92.
     */
    private Set<Integer> colorsDrawn(ConditionLayerManager layer, GoogleMap map, float zoom) {
        layer.removeLayer();
        layer.loadLayer(new LatLngBounds(new LatLng(38, -93), new LatLng(39, -92)), zoom);
        Set<Integer> colors = new HashSet<>();
        for (Polyline line : map.getPolylines()) colors.add(line.getColor());
        return colors;
    }

    private int color(int id) {
        return ContextCompat.getColor(context, id);
    }

    @Test
    public void conditionLayerColoursTheFeaturesInViewByZoom() throws Exception {
        GoogleMap map = newMap();
        ConditionLayerManager layer = new ConditionLayerManager(context, map);
        MonthDay today = MonthDay.now();
        // By default the layer is enabled from October 15 through April 15. For example, on April
        // 15 the date is before 4/16, so the layer is enabled, and on April 16 it is disabled.
        assertEquals(today.isAfter(MonthDay.of(10, 14)) || today.isBefore(MonthDay.of(4, 16)), layer.isLayerEnabled());

        // Features 1–5 are level-1 lines that cover each condition plus the no-condition case.
        // Feature 6 lies north of the bounds. Features 7–9 step up through levels 2–4, and feature
        // 10 sits on the southern edge of the bounds.
        store(feature(1, 1, 38.5, -92.5, "CLEAR"), feature(2, 1, 38.5, -92.5, "MOSTLY CLEAR"),
                feature(3, 1, 38.5, -92.5, "PARTLY COVERED"), feature(4, 1, 38.5, -92.5, "COVERED"),
                feature(5, 1, 38.5, -92.5, null), feature(6, 1, 39.5, -92.5, "CLOSED"),
                feature(7, 2, 38.5, -92.5, "CLOSED"), feature(8, 3, 38.5, -92.5, "CLOSED"),
                feature(9, 4, 38.5, -92.5, "CLOSED"), feature(10, 1, 38.0, -92.5, "CLOSED"));
        layer.setLayerEnabled(true);
        // At zoom 7.9 the five level-1 features inside the bounds are drawn, and the one without a
        // condition is drawn transparent.
        assertEquals(new HashSet<>(asList(color(R.color.condition_clear), color(R.color.condition_mostly_clear),
                color(R.color.condition_partly_covered), color(R.color.condition_covered), Color.TRANSPARENT)),
                colorsDrawn(layer, map, 7.9f));
        assertEquals(5, map.getPolylines().size());
        // Two points per line shows that the polyline follows the GeoJSON geometry and not the
        // one-point coordinate list.
        assertEquals(2, map.getPolylines().get(0).getPoints().size());
        // Each threshold adds one line. Zoom 8 gives 6 lines including a closed one, zoom 10 gives
        // 7 and zoom 12 gives 8, so features 6 and 10 are never among them.
        assertTrue(colorsDrawn(layer, map, 8f).contains(color(R.color.condition_closed)));
        assertEquals(6, map.getPolylines().size());
        colorsDrawn(layer, map, 10f);
        assertEquals(7, map.getPolylines().size());
        colorsDrawn(layer, map, 12f);
        assertEquals(8, map.getPolylines().size());

        layer.setLayerEnabled(false);
        // With the layer disabled, loadLayer draws nothing even at the highest zoom.
        assertTrue(colorsDrawn(layer, map, 12f).isEmpty());
    }

    @Test
    public void trafficLayerFollowsItsSetting() throws Exception {
        GoogleMap map = newMap();
        TrafficLayerManager layer = new TrafficLayerManager(context, map);
        layer.loadLayer();
        // loadLayer alone leaves traffic off because the setting starts off.
        assertFalse(map.isTrafficEnabled());
        assertTrue(layer.toggleLayerEnabled());
        // toggleLayerEnabled only flips the stored setting, and the map changes after the
        // preference-change callback with this key.
        layer.onSharedPreferenceChanged(null, "traffic_conditions_layer");
        assertTrue(map.isTrafficEnabled());
        layer.removeLayer();
        // removeLayer turns traffic off even though the setting is still on.
        assertFalse(map.isTrafficEnabled());
    }

    @Test
    public void weatherOverlayTakesItsTilesFromTheLayerIndex() throws Exception {
        GoogleMap map = newMap();
        WeatherTileOverlayManager layer = new WeatherTileOverlayManager(context, map, "id", "key");
        layer.loadLayer();
        // With the weather setting off, loadLayer adds no overlay.
        assertTrue(map.getTileOverlays().isEmpty());
        setPreference("weather_layer", true);
        layer.loadLayer();
        assertTrue(until(() -> map.getTileOverlays().size() == 1));
        assertEquals(100f, map.getTileOverlays().get(0).getZIndex(), 0f);
        // getTileUrl is called as (x 6, y 7, zoom 5) and yields the path /5/6/7, so the template
        // orders zoom, x, y. The app id and key are appended as query parameters.
        assertEquals("http://tiles.clearapis.com/v1.0/tiles/radar/contigus/1797400600/5/6/7.png?app_id=id&app_key=key",
                ((UrlTileProvider) map.getTileOverlays().get(0).getTileProvider()).getTileUrl(6, 7, 5).toString());
        // A later answer replaces the overlay shown, and adds none once the layer is off.
        TileOverlay first = map.getTileOverlays().get(0);
        // A second load replaces the first overlay instead of stacking, so the count stays at one.
        layer.loadLayer();
        assertTrue(until(() -> !map.getTileOverlays().contains(first)));
        assertEquals(1, map.getTileOverlays().size());
        // This load is still pending when the setting is turned off and the layer is removed.
        layer.loadLayer();
        setPreference("weather_layer", false);
        layer.removeLayer();
        // Waits, for at most about ten seconds, until the main looper has queued work, so the late
        // answer from the load is in place before idle runs it.
        for (int turn = 0; turn < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); turn++) Thread.sleep(10);
        idle();
        // The late answer adds no overlay because the layer is off by then.
        assertTrue(map.getTileOverlays().isEmpty());
    }

    @Test
    public void bypassLayersDrawDashedLinesAndMarkersWhileEnabled() throws Exception {
        // Reads a sample bypass feed from the project's example folder, so the test depends on the
        // working directory being the project root.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(
                new File("example/traveler.modot.org/timconfig/feed/mobile/BPRV1.json").toPath())));
        GoogleMap map = newMap();
        BypassLayerManager layer = new BypassLayerManager(context, map);
        layer.reloadLayer(data);
        assertEquals(2, map.getPolylines().size());
        for (Polyline line : map.getPolylines()) {
            // Each bypass is drawn as a white inner line at z-index 11 over an outer stroke line,
            // and both lines use a two-element dash pattern.
            assertEquals(line.getZIndex() == 11 ? Color.WHITE : color(R.color.bypass_outer_stroke), line.getColor());
            assertEquals(2, line.getPattern().size());
        }
        assertEquals(new HashSet<>(asList("Incident Bypass")), titles(map));

        layer.setLayerEnabled(false);
        layer.onSharedPreferenceChanged(null, "active_bypasses_layer");
        // Turning the setting off and signalling the key change clears the drawn lines.
        assertTrue(map.getPolylines().isEmpty());
        layer.reloadLayer(data);
        // reloadLayer stores the data but draws nothing while the layer is disabled, and it adds
        // no markers either.
        assertTrue(map.getPolylines().isEmpty());
        assertTrue(titles(map).isEmpty());
        layer.setLayerEnabled(true);
        layer.loadLayer();
        // loadLayer after re-enabling redraws both lines from the data kept by the earlier reload.
        assertEquals(2, map.getPolylines().size());
        layer.reloadLayer(null);
        // Reloading with null clears the lines.
        assertTrue(map.getPolylines().isEmpty());
    }

    @Test
    public void mapsHelperZoomsToWktBoundsAndSizesTheMap() throws Exception {
        GoogleMap map = newMap();
        View view = new View(context);
        // The bounds string is read as west,south,east,north. For "-94,36,-90,40" the centre
        // longitude is (-94 + -90) / 2 = -92.
        MapsHelper.zoomToBounds(map, view, "-94,36,-90,40", 0);
        assertEquals(-92, map.getCameraPosition().target.longitude, 1e-9);
        LatLng target = map.getCameraPosition().target;
        MapsHelper.zoomToBounds(map, view, "-94,north,-90,40", 0);
        // A non-numeric part leaves the camera where it was instead of throwing.
        assertEquals(target, map.getCameraPosition().target);
        try {
            // Fewer than four parts makes the split array too short, which throws
            // ArrayIndexOutOfBoundsException.
            MapsHelper.zoomToBounds(map, view, "-94,36", 0);
            fail();
        } catch (ArrayIndexOutOfBoundsException expected) {
        }
        // The width is 256 × 2^zoom. Zoom 10 gives 262144, zoom 1.5 gives 256 × 2.828 ≈ 724, and
        // zoom 23 gives 2^31, which overflows int and is capped at Integer.MAX_VALUE.
        assertEquals(262144, MapsHelper.computeMapWidth(10));
        assertEquals(724, MapsHelper.computeMapWidth(1.5f));
        assertEquals(Integer.MAX_VALUE, MapsHelper.computeMapWidth(23));
    }
}
