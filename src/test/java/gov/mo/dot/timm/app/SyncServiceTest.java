/*
 * Tests SyncService against the example feeds by listening on the default EventBus. Each trigger
 * posts a start event with its action, then one result event per request, and the test waits for
 * that count before reading the Realm store. Failure cases swap in a folder of broken or missing
 * feeds, or a stopped server, to show which stored models survive. The schedule tests count the
 * work items queued in Host's queue over real time. Teardown shuts the service down so no schedule
 * outlives its test.
 */
package gov.mo.dot.timm.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import gov.mo.dot.timm.RobolectricFixture;
import gov.mo.dot.timm.host.Host;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.model.Camera;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.DMS;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;
import gov.mo.dot.timm.net.BypassTask;
import gov.mo.dot.timm.net.DefaultServiceCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static gov.mo.dot.timm.app.MainActivityTest.actions;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncServiceTest extends RobolectricFixture {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Synchronized because events can be added on other threads while runUntil reads the size.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());

    @Subscribe
    public void onEvent(SyncService.StartEvent event) {
        events.add(event.getAction());
    }

    @Subscribe
    public void onEvent(DefaultServiceCallback.Event<?> event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(BypassTask.CallbackEvent event) {
        events.add(event);
    }

    @Before
    public void register() {
        // Registered before each test, so the three handlers record events in arrival order.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
        // Stops every schedule so none runs into the next test.
        SyncService.shutdown();
    }

    /**
     * Triggers once with zero for the three numeric arguments, then waits for the start event plus
     * the expected results; the first event must be the start of that action. For ACTION_SYNC,
     * results is 4, one per JSON feed.
     */
    private void sync(String action, int results) throws Exception {
        SyncService.trigger(context, action, 0, 0L, 0L);
        assertTrue(Host.runUntil(() -> events.size() == results + 1));
        assertEquals(action, events.get(0));
    }

    @Test
    public void syncStoresEachJsonFeed() throws Exception {
        sync(SyncService.ACTION_SYNC, 4);
        // Events 1 to 4 are the four feed results, and each must have succeeded.
        for (Object event : events.subList(1, 5)) assertFalse(((DefaultServiceCallback.Event<?>) event).isFailure());
        // These counts are the ones in the example feeds.
        assertEquals(3, stored(Camera.class).size());
        assertEquals(3, stored(Condition.class).size());
        assertEquals(2, stored(DMS.class).size());
        List<Issue> issues = stored(Issue.class);
        assertEquals(5, issues.size());
        // The container writes each issue's derived z-index before it is stored.
        assertEquals(360f, issues.get(0).realmGet$zIndex(), 0f);
    }

    @Test
    public void syncAlertsReadsTheXml() throws Exception {
        sync(SyncService.ACTION_SYNC_ALERTS, 1);
        Alert alert = stored(Alert.class).get(0);
        assertEquals("A-1001", alert.getId());
        assertEquals("Winter storm warning", alert.getTitle());
        assertEquals(1797508800000L, alert.getTimestamp().getTime());
    }

    @Test
    public void syncBypassesHandsOnTheGeoJson() throws Exception {
        sync(SyncService.ACTION_SYNC_BYPASSES, 1);
        BypassTask.CallbackEvent event = (BypassTask.CallbackEvent) events.get(1);
        assertFalse(event.isFailure());
        // Bypasses arrive as parsed GeoJSON in the event, so their two features are checked there
        // rather than in the store.
        assertEquals(2, event.getJson().getJSONArray("features").length());
    }

    @Test
    public void syncTravelwayFeaturesStreamsThemIntoTheStore() throws Exception {
        sync(SyncService.ACTION_SYNC_TRAVELWAY_FEATURES, 1);
        assertFalse(((DefaultServiceCallback.Event<?>) events.get(1)).isFailure());
        List<TravelwayFeature> features = stored(TravelwayFeature.class);
        // Ids keep the feed's order; the seven coordinates are spread across all three features.
        assertEquals(asList(101, 102, 103), asList(features.get(0).getId(), features.get(1).getId(), features.get(2).getId()));
        assertEquals(7, stored(TravelwayFeatureCoordinate.class).size());
        assertEquals(38.5767, features.get(1).getCoordinates().get(1).getLatitude(), 0);
    }

    @Test
    public void brokenTravelwayFeaturesFailAndKeepTheStoredOnes() throws Exception {
        File folder = Files.createTempDirectory("feeds").toFile();
        File feed = new File(folder, "traveler.modot.org/timconfig/feed/mobile/travelwayFeatures.json");
        feed.getParentFile().mkdirs();
        // The feed ends mid-object after one whole feature. The file sits under the folder at the
        // request's host and path.
        Files.write(feed.toPath(), ("{\"travelwayFeatures\": [{\"id\": 1, \"level\": 1, \"geometry\": "
                + "{\"type\": \"LineString\", \"coordinates\": [[-92, 38], [-91, 39]]}}, {\"id\": ").getBytes());
        serve(folder);
        TravelwayFeature old = new TravelwayFeature();
        // An empty feature stored beforehand must remain the only one, so the partly read feature
        // is not kept.
        store(old);
        sync(SyncService.ACTION_SYNC_TRAVELWAY_FEATURES, 1);
        DefaultServiceCallback.Event<?> event = (DefaultServiceCallback.Event<?>) events.get(1);
        assertTrue(event.isFailure());
        assertNotNull(event.getError());
        assertEquals(asList(old), stored(TravelwayFeature.class));
    }

    @Test
    public void failedRequestsClearOnlyConditions() throws Exception {
        Condition condition = new Condition();
        store(camera(1, 38, -92, null), condition);
        // Starting and then stopping the server makes every request fail.
        serve(Files.createTempDirectory("feeds").toFile()).stop();
        sync(SyncService.ACTION_SYNC, 4);
        for (Object event : events.subList(1, 5)) assertTrue(((DefaultServiceCallback.Event<?>) event).isFailure());
        // On failure, conditions are cleared while cameras stay.
        assertTrue(stored(Condition.class).isEmpty());
        assertEquals(1, stored(Camera.class).size());
    }

    @Test
    public void missingFeedIsAFailureThatKeepsTheStoredItemsButConditions() throws Exception {
        store(camera(1, 38, -92, null), new Condition());
        // A running server with an empty folder answers without the feed; that failure carries a
        // null error, as the assertions below show.
        serve(Files.createTempDirectory("feeds").toFile());
        sync(SyncService.ACTION_SYNC, 4);
        assertTrue(((DefaultServiceCallback.Event<?>) events.get(1)).isFailure());
        assertNull(((DefaultServiceCallback.Event<?>) events.get(1)).getError());
        assertEquals(1, stored(Camera.class).size());
        assertTrue(stored(Condition.class).isEmpty());
    }

    @Test
    public void schedulesRepeatAtTheirPeriodUntilCancelledOrShutDown() throws Exception {
        List<?> work = Host.ShadowWorkQueue.WORK;
        // Active waits one period before the first run; the frequency comes from the settings.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("sync_frequency", "300").commit();
        // The true argument is the case that waits one period, so the check after 100 ms finds
        // nothing queued.
        SyncService.triggerActionSyncAlerts(context, true);
        Thread.sleep(100);
        assertTrue(work.isEmpty());
        // At least three runs shows that it repeats.
        assertTrue(until(() -> work.size() >= 3));
        SyncService.cancelActionSyncAlerts(context);
        // The short pause lets a run already under way land before the count is taken; the 700 ms
        // that follows is over two periods, so a surviving schedule would add work.
        Thread.sleep(100);
        int runs = work.size();
        Thread.sleep(700);
        assertEquals(runs, work.size());

        SyncService.triggerActionSyncBypasses(context, false);
        assertTrue(until(() -> actions(Host.ShadowWorkQueue.WORK).contains(SyncService.ACTION_SYNC_BYPASSES)));
        // shutdown stops the bypass schedule just as cancel stopped the alerts one.
        SyncService.shutdown();
        Thread.sleep(100);
        runs = work.size();
        Thread.sleep(700);
        assertEquals(runs, work.size());
        // A later trigger schedules again on a new scheduler.
        SyncService.triggerActionSync(context, false);
        assertTrue(until(() -> actions(Host.ShadowWorkQueue.WORK).contains(SyncService.ACTION_SYNC)));
    }

    @Test
    public void offlineRunsAreDropped() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the run is dropped before any event, even the start event.
        shadowOf(manager).setActiveNetworkInfo(null);
        SyncService.trigger(context, SyncService.ACTION_SYNC, 0, 0L, 0L);
        Host.runEnqueuedWork();
        // The condition never holds, so until() turns the looper for its full ten seconds, giving
        // a dropped run every chance to post an event.
        until(() -> false);
        assertTrue(events.isEmpty());
    }
}
