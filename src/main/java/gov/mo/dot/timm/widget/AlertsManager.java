/*
 * Loads every stored alert, newest first, into a single headerless list section and decides when
 * the user should be told about new alerts. Two times kept in the default SharedPreferences drive
 * that choice. Last loaded is written at the end of each list load, and last viewed is written
 * when an alert dialog is confirmed. A list load posts OnNotifyAlertEvent when the newest alert is
 * later than last viewed, while notifyAlert posts a system notification only for an alert later
 * than last loaded. Tapping a row or calling showAlert opens a dialog with the alert's title and
 * detail.
 */
package gov.mo.dot.timm.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.app.MainActivity;
import gov.mo.dot.timm.model.Alert;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

/**
 * An {@link ListItem.OnItemClickListener} that manages {@link Alert}s in a list.
 */
public final class AlertsManager extends BaseSectionedListManager<AlertListItem> {

    /**
     * An extra for Intents that contains an alert ID.
     */
    public static final String EXTRA_ALERT_ID = "alert_id";

    @NonNull
    private final SectionedRecyclerViewAdapter adapter = new SectionedRecyclerViewAdapter();
    @NonNull
    private final SectionParameters sectionParameters = new SectionParameters.Builder(R.layout.list_item).emptyResourceId(R.layout.list_section_empty).build();

    /**
     * Creates an {@link AlertsManager} with the given {@link Context}.
     *
     * @param context The {@link Context}.
     */
    public AlertsManager(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    protected SectionedRecyclerViewAdapter getAdapter() {
        return adapter;
    }

    @NonNull
    private SectionParameters getSectionParameters() {
        return sectionParameters;
    }

    @Override
    public void loadItems() {
        removeItems();
        List<AlertListItem> items = new LinkedList<>();
        Realm realm = Realm.getDefaultInstance();
        // Sorted newest first, so items.get(0) below is the most recent alert.
        RealmResults<Alert> alerts = realm.where(Alert.class).findAllSorted("timestamp", Sort.DESCENDING);
        for (Alert a : alerts) {
            // Each item is built before the Realm is closed on the next lines.
            items.add(new AlertListItem(getContext(), a.clone()));
        }
        realm.close();
        // All alerts in a single section
        DefaultFilterableSection section = new DefaultFilterableSection(getSectionParameters());
        section.setItems(items);
        section.setOnItemClickListener(this);
        getAdapter().addSection(section);
        getAdapter().notifyDataSetChanged();
        // Check if we need to notify the user of new alerts
        if (items.size() > 0) {
            AlertListItem firstItem = items.get(0);
            // Passing true compares against the last-viewed time: with last viewed at 1000 ms and
            // a newest alert at 1500 ms, the event is posted.
            if (shouldNotifyAlert(getContext(), firstItem, true)) {
                EventBus.getDefault().post(new OnNotifyAlertEvent() {});
            }
        }
        // Written after the check above, so later notifyAlert calls only notify alerts newer than
        // this load.
        updateAlertsLastLoaded(getContext());
    }

    @Override
    public void onItemClick(@NonNull AlertListItem item, int position) {
        // The superclass posts the click event first; the dialog is shown afterwards.
        super.onItemClick(item, position);
        showAlert(getContext(), item.getText(), item.getDetailText());
    }

    /**
     * Posts a notification on behalf of the given alert.
     *
     * @param context The {@link Context}.
     * @param alertId The alert ID.
     */
    public static void notifyAlert(@NonNull Context context, @NonNull String alertId) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The default comes from a string resource parsed by Boolean.valueOf, so only the text
        // true, in any case, enables it.
        boolean notifications = sharedPreferences.getBoolean(context.getString(R.string.pref_key_alert_notifications), Boolean.valueOf(context.getString(R.string.pref_default_alert_notifications)));
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Both the app preference and the system-level notification setting must allow
        // notifications.
        if (notifications && manager.areNotificationsEnabled()) {
            Realm realm = Realm.getDefaultInstance();
            Alert alert = realm.where(Alert.class).equalTo("id", alertId).findFirst();
            // An unknown ID closes the Realm and returns without notifying.
            if (alert == null) {
                realm.close();
                return;
            }
            AlertListItem item = new AlertListItem(context, alert.clone());
            realm.close();
            // Uses the last-loaded time: an alert is notified only if it is later than the last
            // time the list was loaded.
            if (shouldNotifyAlert(context, item)) {
                Intent intent = new Intent(context, MainActivity.class);
                // When the notification is tapped, MainActivity receives the alert ID under
                // EXTRA_ALERT_ID.
                intent.putExtra(EXTRA_ALERT_ID, item.getModel().getId());
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                stackBuilder.addNextIntent(intent);
                // The fixed request code with FLAG_UPDATE_CURRENT reuses one pending intent and
                // replaces its extras with the newest alert ID.
                PendingIntent pendingIntent = stackBuilder.getPendingIntent(R.string.notification_request_alert, PendingIntent.FLAG_UPDATE_CURRENT);
                // The fixed notification ID used below makes each new alert notification replace
                // the previous one; auto-cancel removes it when tapped.
                Notification notification = new NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
                        .setSmallIcon(R.drawable.ic_menu_alerts_unread_dark)
                        .setContentTitle(item.getText())
                        .setContentText(item.getDetailText())
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .build();
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(R.string.notification_id_alert, notification);
            }
        }
    }

    /**
     * Displays an alert with the given ID in an {@link android.app.AlertDialog}.
     *
     * @param context The {@link Context}.
     * @param alertId The alert ID.
     */
    public static void showAlert(@NonNull Context context, @NonNull String alertId) {
        Realm realm = Realm.getDefaultInstance();
        Alert alert = realm.where(Alert.class).equalTo("id", alertId).findFirst();
        if (alert != null) {
            AlertListItem item = new AlertListItem(context, alert.clone());
            showAlert(context, item.getText(), item.getDetailText());
        }
        // The Realm is closed whether or not the alert was found; a missing ID shows nothing.
        realm.close();
    }

    public static void showAlert(@NonNull final Context context, @Nullable String title, @Nullable String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button records the last-viewed time; dismissing the
                        // dialog another way leaves it unchanged.
                        updateAlertsLastViewed(context);
                    }
                })
                .show();
    }

    private static boolean shouldNotifyAlert(@NonNull Context context, AlertListItem item) {
        return shouldNotifyAlert(context, item, false);
    }

    private static boolean shouldNotifyAlert(@NonNull Context context, AlertListItem item, boolean alert) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // alert true reads last viewed and false reads last loaded; a missing value is 0, so any
        // alert with a timestamp counts as new.
        long alertsLastViewed = alert ? sharedPreferences.getLong(context.getString(R.string.pref_key_alerts_last_viewed), 0) : sharedPreferences.getLong(context.getString(R.string.pref_key_alerts_last_loaded), 0);
        Date timestamp = item.getModel().getTimestamp();
        // An alert with no timestamp is never treated as new.
        return timestamp != null && (timestamp.getTime() > alertsLastViewed);
    }

    private static void updateAlertsLastLoaded(@NonNull Context context) {
        long millis = DateTime.now().getMillis();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // apply writes to disk asynchronously, but the in-memory value is updated at once for the
        // next read.
        sharedPreferences.edit().putLong(context.getString(R.string.pref_key_alerts_last_loaded), millis).apply();
    }

    private static void updateAlertsLastViewed(@NonNull Context context) {
        long millis = DateTime.now().getMillis();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putLong(context.getString(R.string.pref_key_alerts_last_viewed), millis).apply();
    }

    /**
     * Notifies the user of a new {@link Alert}.
     */
    public interface OnNotifyAlertEvent {}

}
