/*
 * Gives Robolectric tests a shared base. Before each test it makes sure a file server for the
 * example folder exists and acts as proxy, then empties the Realm store of the seven model types.
 * After each test it tears down every activity it started, drops queued sync work and puts the
 * example server back. Tests start activities through start() so that teardown can reach them.
 * They seed the store with store() and the small model builders, and drive the main looper with
 * idle() or until().
 */
package gov.mo.dot.timm;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import gov.mo.dot.timm.app.MainActivity;
import gov.mo.dot.timm.host.Host;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.model.Camera;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.DMS;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.model.Model;
import gov.mo.dot.timm.model.TravelwayFeature;
import gov.mo.dot.timm.model.TravelwayFeatureCoordinate;
import gov.mo.dot.timm.net.DefaultService;

import io.realm.Realm;
import io.realm.RealmModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.FileServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric with the example feeds served by the stand-in server, an empty
 * store, and the activities it starts destroyed afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.ShadowWorkQueue.class)
public abstract class RobolectricFixture {
    /**
     * Static, so it is built only while the field is null and reused by later tests; nothing here
     * ever stops it.
     */
    private static FileServer server;
    /**
     * Every controller handed to start(), in start order, so teardown can destroy each activity.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Set only by serve(). It is stopped in teardown, after which the shared server is made proxy
     * again.
     */
    private FileServer otherServer;

    @Before
    public void setUpFixture() throws Exception {
        if (server == null) {
            server = new FileServer(new File("example"));
            server.useAsProxy();
        }
        // Clears each model type inside one transaction so the test begins with an empty store;
        // the commit comes before close so the deletes are written.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmModel> type : Arrays.asList(Alert.class, Camera.class, Condition.class,
                DMS.class, Issue.class, TravelwayFeature.class, TravelwayFeatureCoordinate.class)) {
            realm.delete(type);
        }
        realm.commitTransaction();
        realm.close();
    }

    @After
    public void tearDownFixture() {
        // Pauses, stops and destroys in lifecycle order, so no activity started by the test
        // outlives it.
        for (ActivityController<?> controller : controllers) controller.pause().stop().destroy();
        // Drops work the test left queued so it cannot run during the next test.
        Host.ShadowWorkQueue.WORK.clear();
        if (otherServer != null) otherServer.stop();
        // Restores the example server for the next test, which matters after serve() replaced it.
        server.useAsProxy();
        // Evicts pooled connections so the next request opens a fresh one, rather than reusing one
        // to a replaced or stopped server.
        DefaultService.Factory.getDefaultClient().connectionPool().evictAll();
    }

    /**
     * Serves the given folder instead of the example feeds, for this test; a stopped server
     * refuses every request.
     */
    protected FileServer serve(File folder) throws Exception {
        // The new server replaces the shared one until teardown, and the pool is evicted for the
        // same reason as in teardown. It is returned so a test can stop it.
        otherServer = new FileServer(folder);
        otherServer.useAsProxy();
        DefaultService.Factory.getDefaultClient().connectionPool().evictAll();
        return otherServer;
    }

    protected MainActivity startMainActivity() {
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    /**
     * MainActivity once its first syncs (four JSON feeds, alerts, bypasses and travelway features)
     * are handled.
     */
    protected MainActivity startSyncedMainActivity() throws Exception {
        // The counter is made before the activity starts so no early result is missed. If the
        // count never reaches seven, the method throws rather than handing back a half-synced
        // activity.
        Host.SyncResults results = new Host.SyncResults();
        MainActivity activity = startMainActivity();
        if (!Host.runUntil(() -> results.count == 7)) throw new AssertionError("sync did not finish");
        return activity;
    }

    protected <A extends Activity> A start(ActivityController<A> controller) {
        // Recorded first so teardown destroys it; setup drives the activity to resumed, and idle()
        // then runs what that posted to the main looper.
        controllers.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * The map of the activity's map fragment.
     */
    protected static GoogleMap mapOf(FragmentActivity activity, int fragmentId) {
        // A one-slot array lets the anonymous callback hand back the map. idle() delivers the
        // callback, and the result stays null if it has not run by then.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(fragmentId))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map[0] = googleMap;
                    }
                });
        idle();
        return map[0];
    }

    /**
     * An empty map laid out in an activity of its own.
     */
    protected GoogleMap newMap() {
        FragmentActivity activity = start(Robolectric.buildActivity(FragmentActivity.class));
        // commitNow adds the fragment at once, so mapOf can find it by the content view id.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SupportMapFragment()).commitNow();
        idle();
        return mapOf(activity, android.R.id.content);
    }

    /**
     * Runs the main looper, its clock moving 100 ms a turn, until the condition holds; the enqueued
     * sync work is left alone.
     */
    protected static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time with a 10 ms sleep between turns, while
        // each turn moves the looper's own clock 100 ms; a 300 ms delay therefore needs three
        // turns. On timeout it returns false and leaves the caller to assert.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
        }
        return false;
    }

    /**
     * The list's row at the position, created and bound by its adapter.
     */
    protected static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Creates a fresh holder for the position's view type and binds it outside the list's own
        // layout, so tests can read or click a row without scrolling.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }

    protected static void idle() {
        // Runs the tasks due now on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts all given models in one transaction; the store was emptied before the test, so these
     * are its only contents unless the test adds more.
     */
    protected static void store(Model... models) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(Arrays.asList(models));
        realm.commitTransaction();
        realm.close();
    }

    protected static <M extends RealmModel> List<M> stored(Class<M> type) {
        Realm realm = Realm.getDefaultInstance();
        List<M> models = realm.where(type).findAll();
        realm.close();
        return models;
    }

    /**
     * The description "Camera " + id is what the map tests read back as the marker snippet.
     */
    protected static Camera camera(int id, double latitude, double longitude, String imageUrl) {
        Camera camera = new Camera();
        camera.setId(id);
        camera.setDescription("Camera " + id);
        camera.setLatitude(latitude);
        camera.setLongitude(longitude);
        camera.setImageUrl(imageUrl);
        return camera;
    }

    protected static DMS dms(String description, double latitude, double longitude) {
        DMS dms = new DMS();
        dms.setDescription(description);
        // The fixed message "SLOW" is what the info window test reads, and the timestamp is the
        // epoch.
        dms.setMessage("SLOW");
        dms.setLatitude(latitude);
        dms.setLongitude(longitude);
        dms.setTimestamp(new Date(0));
        return dms;
    }

    /**
     * Title and detail both embed the id, so "A-7" gives "Title A-7".
     */
    protected static Alert alert(String id, long time) {
        Alert alert = new Alert();
        alert.setId(id);
        alert.setTitle("Title " + id);
        alert.setDetail("Detail " + id);
        alert.setTimestamp(new Date(time));
        return alert;
    }

    /**
     * Sets only type, designation and impact, the three fields the z-index and icon cases vary.
     */
    protected static Issue issue(String type, String designation, String impact) {
        Issue issue = new Issue();
        issue.setType(type);
        issue.setDesignation(designation);
        issue.setImpact(impact);
        return issue;
    }
}
