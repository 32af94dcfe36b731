/*
 * Checks AlertsManager's alert list and its notifications using stored alerts, an activity and the
 * default SharedPreferences. The test class subscribes to the default EventBus and records the
 * notify and item-click events posted while a test runs. The list test follows load, click, dialog
 * confirm and reload, and it uses the "alerts_last_viewed" preference to show that a confirmed
 * alert counts as seen. The notification test uses the "alerts_last_loaded" and
 * "alert_notifications" preferences to decide which alerts produce a system notification.
 */
package gov.mo.dot.timm.widget;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import gov.mo.dot.timm.RobolectricFixture;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertsManagerTest extends RobolectricFixture {
    /**
     * Holds both event types in the order they were posted, so each test can index into them by
     * position.
     */
    private final List<Object> events = new ArrayList<>();
    private AppCompatActivity activity;
    private SharedPreferences preferences;

    @Subscribe
    public void onEvent(AlertsManager.OnNotifyAlertEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(ListItem.OnItemClickEvent<?> event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Registering before the activity starts catches any events posted during setup. The
        // matching unregister keeps the default bus from holding this test instance between tests.
        EventBus.getDefault().register(this);
        activity = start(Robolectric.buildActivity(AppCompatActivity.class));
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static String title(RecyclerView list, int position) {
        // Reads the row title from the standard text1 view of the row's item view.
        return ((TextView) row(list, position).itemView.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listShowsNewestFirstAndConfirmingAnAlertMarksItSeen() {
        store(alert("1", 1000), alert("3", 3000), alert("2", 2000));
        AlertsManager manager = new AlertsManager(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        manager.setupRecyclerView(list);
        manager.loadItems();
        // Alerts are stored out of order with timestamps 1000, 3000 and 2000, and they are listed
        // newest first.
        assertEquals(asList("Title 3", "Title 2", "Title 1"),
                asList(title(list, 0), title(list, 1), title(list, 2)));
        // Loading posts one notify event while alerts are still unseen.
        assertEquals(1, events.size());

        row(list, 1).itemView.performClick();
        // The click event carries the adapter position of the row that was clicked.
        assertEquals(1, ((ListItem.OnItemClickEvent<?>) events.get(1)).getPosition());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(((AlertListItem) ((ListItem.OnItemClickEvent<?>) events.get(1)).getItem()).getDetailText(),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog records a last-viewed time later than the newest alert, which is
        // 3000.
        assertTrue(preferences.getLong("alerts_last_viewed", 0) > 3000);
        manager.loadItems();
        // The count stays at two, the first notify event plus the click, so reloading after the
        // alerts are seen posts no further notify event.
        assertEquals(2, events.size());
    }

    @Test
    public void notificationsGoOnlyForNewAlertsWhileAllowed() {
        Context context = activity;
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        store(alert("old", 1000), alert("new", 9000));
        // Alerts at or before the last-loaded time of 5000 count as already loaded, so "old"
        // (1000) is not notified and "new" (9000) is.
        preferences.edit().putLong("alerts_last_loaded", 5000).commit();
        AlertsManager.notifyAlert(context, "old");
        // An id with no stored alert produces no notification.
        AlertsManager.notifyAlert(context, "missing");
        preferences.edit().putBoolean("alert_notifications", false).commit();
        // With notifications turned off, even a new alert is not shown.
        AlertsManager.notifyAlert(context, "new");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        preferences.edit().putBoolean("alert_notifications", true).commit();
        AlertsManager.notifyAlert(context, "new");
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        // Loading the list counts its alerts as seen by the notifications.
        new AlertsManager(context).loadItems();
        notifications.cancelAll();
        AlertsManager.notifyAlert(context, "new");
        // After loadItems, "new" counts as seen, so notifying it again posts nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
