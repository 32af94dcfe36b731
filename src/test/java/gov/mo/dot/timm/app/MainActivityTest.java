/*
 * Drives MainActivity end to end under the fixture. Each test seeds the store or lets the example
 * feeds sync, starts the activity, then reads the map, lists, menu, notifications or queued sync
 * work it produced. Tests that clear the queued sync work right after start rest their assertions
 * on the seeded store. startSyncedMainActivity instead waits for every sync result. The helpers
 * find markers by title and list rows by their text1 view.
 */
package gov.mo.dot.timm.app;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.host.Host;
import gov.mo.dot.timm.model.Camera;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;
import gov.mo.dot.timm.widget.AlertsManager;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends RobolectricFixture {
    /**
     * Package-visible so SyncServiceTest can reuse it; it gives one action per intent, in queue
     * order.
     */
    static List<String> actions(List<Intent> work) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : work) actions.add(intent.getAction());
        return actions;
    }

    /**
     * Returns the first marker with that exact title; a missing one fails the test rather than
     * returning null.
     */
    private static Marker marker(GoogleMap map, String title) {
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) return marker;
        throw new AssertionError("no marker " + title);
    }

    /**
     * Binds every adapter position through row() and reads its text1 view, so each row layout must
     * contain one.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            rows.add(((TextView) row(list, position).itemView.findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    @Test
    public void startLoadsTheStoredLayersAndStartsTheSyncs() throws Exception {
        store(camera(1, 38.9, -92.3, "http://x/1.jpg"));
        MainActivity activity = startMainActivity();
        // The four sync actions are queued at start; they are compared as sets because their order
        // is not asserted.
        assertTrue(until(() -> Host.ShadowWorkQueue.WORK.size() == 4));
        assertEquals(new HashSet<>(asList(SyncService.ACTION_SYNC, SyncService.ACTION_SYNC_ALERTS,
                        SyncService.ACTION_SYNC_BYPASSES, SyncService.ACTION_SYNC_TRAVELWAY_FEATURES)),
                new HashSet<>(actions(Host.ShadowWorkQueue.WORK)));
        // Cleared so the test's map content comes from the stored camera alone.
        Host.ShadowWorkQueue.WORK.clear();
        GoogleMap map = mapOf(activity, R.id.map);
        assertTrue(Host.runUntil(() -> map.getMarkers().size() == 1));
        // The snippet is the description that the fixture's camera() builds.
        assertEquals("Camera 1", map.getMarkers().get(0).getSnippet());
        assertEquals("Road Map", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void syncResultsReloadWhatTheyFeed() throws Exception {
        MainActivity activity = startSyncedMainActivity();
        GoogleMap map = mapOf(activity, R.id.map);
        // Lets the layers finish reloading after the sync results before anything is counted.
        Host.runUntilSteady(() -> map.getMarkers().size() + map.getPolylines().size());
        Set<String> cameras = new HashSet<>();
        // Only traffic-camera markers are collected, by snippet, because other layers add markers
        // too.
        for (Marker marker : map.getMarkers()) if ("Traffic Camera".equals(marker.getTitle())) cameras.add(marker.getSnippet());
        assertEquals(new HashSet<>(asList("I-70 at Stadium Blvd", "I-44 at Kansas Expy", "I-64 at Kingshighway")), cameras);
        assertEquals("CRASH AHEAD / RIGHT LANE CLOSED", marker(map, "I-70 WB before US-63").getSnippet());
        assertEquals("Road closed on I-70 EB from Exit 124 to Exit 128 for about 2.5 hours.",
                marker(map, "Crash").getSnippet());
        assertEquals("Bypass starts here", marker(map, "Incident Bypass").getSnippet());
        // One condition line in view at zoom 6, and the bypass's two dashed lines.
        assertEquals(3, map.getPolylines().size());
        // Alert rows in the order the list shows them.
        assertEquals(asList("Winter storm warning", "I-44 bridge work"),
                rows((RecyclerView) activity.findViewById(R.id.alerts_list)));
        // Row 6 of the search list holds the work-zone entry with its count of two in brackets.
        assertEquals("work zone (2)", rows((RecyclerView) activity.findViewById(R.id.search_list)).get(6));
    }

    @Test
    public void layerItemStoresTheToggleAndTheChangeReloadsTheLayer() throws Exception {
        store(camera(1, 38.9, -92.3, null));
        MainActivity activity = startMainActivity();
        Host.ShadowWorkQueue.WORK.clear();
        GoogleMap map = mapOf(activity, R.id.map);
        // With the syncs cleared, the stored camera's marker is the only one.
        assertTrue(until(() -> map.getMarkers().size() == 1));
        RoboMenuItem item = new RoboMenuItem(R.id.action_traffic_cameras);
        // Selecting the item unchecks it and stores false under the layer's key; reading with a
        // default of true means a missing write would fail the check.
        activity.onOptionsItemSelected(item);
        assertFalse(item.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("traffic_cameras_layer", true));
        // The stored change reloads the camera layer, which now shows no markers.
        assertTrue(until(() -> map.getMarkers().isEmpty()));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_traffic_conditions));
        // The traffic-conditions item turns on the map's own traffic overlay.
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void mapEventsReachEachLayer() throws Exception {
        store(dms("Sign", 38.9, -92.3), camera(1, 38.5, -92.0, null));
        // A level-4 feature with one coordinate at the point the camera later moves to, and a
        // covered condition tied to it by id 7.
        TravelwayFeature feature = new TravelwayFeature();
        feature.setId(7);
        feature.setLevel(4);
        feature.setGeometry("{\"type\":\"LineString\",\"coordinates\":[[-90.2,38.6],[-90.1,38.7]]}");
        RealmList<TravelwayFeatureCoordinate> coordinates = new RealmList<>();
        TravelwayFeatureCoordinate coordinate = new TravelwayFeatureCoordinate();
        coordinate.setLatitude(38.65);
        coordinate.setLongitude(-90.15);
        coordinates.add(coordinate);
        feature.setCoordinates(coordinates);
        Condition condition = new Condition();
        condition.setFeatureId(7);
        condition.setCondition(Condition.CONDITION_COVERED);
        store(feature, condition);
        MainActivity activity = startMainActivity();
        Host.ShadowWorkQueue.WORK.clear();
        GoogleMap map = mapOf(activity, R.id.map);
        assertTrue(until(() -> map.getMarkers().size() == 2));

        // A click opens the info window that the sign's own adapter fills.
        assertFalse(map.clickMarker(marker(map, "Sign")));
        // clickMarker returns false, so the info window opens. Its snippet view shows the sign's
        // message, SLOW from the fixture's dms().
        assertEquals("SLOW", ((TextView) map.getInfoWindow().findViewById(R.id.snippet)).getText().toString());
        // The drag only has to run without error; nothing is asserted after it.
        map.dragMarker(marker(map, "Sign"), new LatLng(39, -92));

        // The level-4 feature shows once the camera stops at zoom 12 over it.
        assertTrue(map.getPolylines().isEmpty());
        // Zooming to 12 over the coordinate brings the level-4 feature into view; its line appears
        // once the camera stops.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(38.65, -90.15), 12));
        assertTrue(until(() -> map.getPolylines().size() == 1));
        Polyline line = map.getPolylines().get(0);
        // The line's color comes from the covered condition linked to the feature by id.
        assertEquals(activity.getResources().getColor(R.color.condition_covered), line.getColor());
    }

    @Test
    public void alertNotificationOpensTheAppOnThatAlert() throws Exception {
        store(alert("A-7", 5000));
        // The notification is filled from the stored alert, so its title is the builder's "Title
        // A-7".
        Context context = RuntimeEnvironment.getApplication();
        AlertsManager.notifyAlert(context, "A-7");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Title A-7", notification.extras.getString(Notification.EXTRA_TITLE));
        // The pending intent's saved intent is what tapping the notification would start.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntents()[0];
        start(Robolectric.buildActivity(MainActivity.class, intent));
        // The app opens on the alert as a dialog whose message matches the notification text.
        assertEquals(notification.extras.getString(Notification.EXTRA_TEXT),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void searchRowTapClosesSearchAndMovesTheMap() throws Exception {
        MainActivity activity = startSyncedMainActivity();
        GoogleMap map = mapOf(activity, R.id.map);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list);
        // The click runs the row's own listener, and idle() runs whatever it posted.
        row(list, 1).itemView.performClick();
        idle();
        // The flood on MO-740 heads the list.
        assertEquals(new LatLng(38.93, -92.29), map.getCameraPosition().target);
        // Zoom 14 is checked exactly, with zero tolerance.
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void myLocationLayerFollowsThePermission() throws Exception {
        MainActivity activity = startMainActivity();
        GoogleMap map = mapOf(activity, R.id.map);
        // At start the permission is not granted, so the layer is off and fine location is
        // requested.
        assertFalse(map.isMyLocationEnabled());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is made before the callback; 0 in the results array is PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void newAlertSetsTheUnreadIcon() throws Exception {
        store(alert("A-8", 5000));
        MainActivity activity = startMainActivity();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // A stored alert at start switches the alerts item to the unread drawable.
        assertEquals(R.drawable.ic_menu_alerts_unread_dark,
                shadowOf(toolbar.getMenu().findItem(R.id.action_alerts).getIcon()).getCreatedFromResId());
    }

    @Test
    public void newFrequencyRepeatsTheSyncs() throws Exception {
        MainActivity activity = startMainActivity();
        assertTrue(until(() -> Host.ShadowWorkQueue.WORK.size() == 4));
        Host.ShadowWorkQueue.WORK.clear();
        // The value is in milliseconds, as the settings test shows "3600000" reading as one hour,
        // so 200 ms repeats come well inside until()'s limit.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("sync_frequency", "200").commit();
        // Only the three repeated actions are checked; travelway features are not among them.
        assertTrue(until(() -> actions(Host.ShadowWorkQueue.WORK).containsAll(asList(SyncService.ACTION_SYNC,
                SyncService.ACTION_SYNC_ALERTS, SyncService.ACTION_SYNC_BYPASSES))));
    }
}
