/*
 * Runs background sync jobs, each chosen by an intent action string. Callers use the static
 * trigger methods: a period below 1 ms enqueues a single job at once, and otherwise a shared
 * single-thread Scheduler enqueues the job again at a fixed rate, keeping one schedule per action
 * and replacing any earlier one. onHandleWork then posts a StartEvent on the EventBus and starts
 * the network requests for that action, whose results arrive through callbacks rather than in this
 * method. The service clients and the scheduler are static and lazily created, so all jobs in the
 * process share them.
 */
package gov.mo.dot.timm.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.app.JobIntentService;

import gov.mo.dot.timm.R;
import gov.mo.dot.timm.model.Alert;
import gov.mo.dot.timm.model.Camera;
import gov.mo.dot.timm.model.Condition;
import gov.mo.dot.timm.model.DMS;
import gov.mo.dot.timm.model.Issue;
import gov.mo.dot.timm.net.BypassTask;
import gov.mo.dot.timm.net.DefaultService;
import gov.mo.dot.timm.net.DefaultServiceCallback;
import gov.mo.dot.timm.net.TravelwayFeaturesTask;
import gov.mo.dot.timm.util.CallbackTask;
import gov.mo.dot.timm.util.SupportHelper;
import gov.mo.dot.timm.util.TaskManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class SyncService extends JobIntentService {
    /**
     * Every action is enqueued under this same job id.
     */
    private static final int JOB_ID = 0x1001;
    public static final int REQUEST_SYNC = 0x101;
    public static final int REQUEST_SYNC_ALERTS = 0x102;
    public static final int REQUEST_SYNC_BYPASSES = 0x103;
    public static final int REQUEST_SYNC_TRAVELWAY_FEATURES = 0x104;
    public static final String ACTION_SYNC = "gov.mo.dot.timm.intent.action.SYNC";
    public static final String ACTION_SYNC_ALERTS = "gov.mo.dot.timm.intent.action.SYNC_ALERTS";
    public static final String ACTION_SYNC_BYPASSES =
            "gov.mo.dot.timm.intent.action.SYNC_BYPASSES";
    public static final String ACTION_SYNC_TRAVELWAY_FEATURES =
            "gov.mo.dot.timm.intent.action.SYNC_TRAVELWAY_FEATURES";
    private static final String TAG = "SyncService";
    private static @Nullable Scheduler sharedScheduler;
    private static @Nullable DefaultService defaultService;
    private static @Nullable DefaultService gsonService;
    private static @Nullable DefaultService simpleXmlService;

    private static Scheduler getSharedScheduler() {
        // Recreating the scheduler after a shutdown lets trigger work again after shutdown() was
        // called. Schedules from the old executor are not carried over.
        if (sharedScheduler == null || sharedScheduler.isShutdown()) sharedScheduler = new Scheduler();
        return sharedScheduler;
    }

    @Override protected void onHandleWork(@Nullable Intent intent) {
        // Work is dropped silently when offline, when the intent or its action is null, or when
        // the action matches no case. No StartEvent is posted in any of these cases.
        if (!SupportHelper.isConnected(this)) return;
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;
        // The event is posted before the requests begin, so subscribers can tell which action
        // started.
        StartEvent event = new StartEvent() {
            @Override public String getAction() {
                return action;
            }
        };
        switch (action) {
            case ACTION_SYNC:
                EventBus.getDefault().post(event);
                performActionSync();
                break;
            case ACTION_SYNC_BYPASSES:
                EventBus.getDefault().post(event);
                performActionSyncBypasses();
                break;
            case ACTION_SYNC_ALERTS:
                EventBus.getDefault().post(event);
                performActionSyncAlerts();
                break;
            case ACTION_SYNC_TRAVELWAY_FEATURES:
                EventBus.getDefault().post(event);
                performActionSyncTravelwayFeatures();
                break;
        }
    }

    private void performActionSync() {
        // The four requests are enqueued asynchronously, and this method returns without waiting
        // for them. Each callback is given the model class of its response.
        DefaultService service = getGsonService();
        service.
                cameras().
                enqueue(new DefaultServiceCallback<>(Camera.class));
        service.
                conditions().
                enqueue(new DefaultServiceCallback<>(Condition.class));
        service.
                dms().
                enqueue(new DefaultServiceCallback<>(DMS.class));
        service.
                issues().
                enqueue(new DefaultServiceCallback<>(Issue.class));
    }

    private void performActionSyncAlerts() {
        // Any failure while creating the XML client or enqueuing the call is caught and ignored,
        // so the job ends without an alert sync.
        try {
        getSimpleXmlService().
                alerts().
                enqueue(new DefaultServiceCallback<>(Alert.class));
        } catch (Exception ex) {
        }
    }

    private void performActionSyncBypasses() {
        // A fresh random tag is made for each run, so every run is enqueued under its own name.
        String tag = UUID.randomUUID().toString();
        TaskManager.getSharedInstance().enqueue(tag,
                new BypassTask(new CallbackTask.Callback<BypassTask.CallbackEvent>() {
                    @Override public void onPostExecute(BypassTask.CallbackEvent event) {
                        // The task's result event is forwarded to EventBus subscribers.
                        EventBus.getDefault().post(event);
                    }
                }),
                new Call[]{getDefaultService().
                        activeBypasses()});
    }

    private void performActionSyncTravelwayFeatures() {
        // This follows the same pattern as performActionSyncBypasses, with the streamed travelway
        // features call.
        String tag = UUID.randomUUID().toString();
        TaskManager.getSharedInstance().enqueue(tag,
                new TravelwayFeaturesTask(new CallbackTask.Callback<TravelwayFeaturesTask.CallbackEvent>() {
                    @Override public void onPostExecute(TravelwayFeaturesTask.CallbackEvent event) {
                        EventBus.getDefault().post(event);
                    }
                }),
                new Call[]{getDefaultService().
                        travelwayFeaturesStreamed()});
    }

    /**
     * These are source-only annotations that record the allowed action strings and request codes.
     * They are discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({
        ACTION_SYNC,
        ACTION_SYNC_ALERTS,
        ACTION_SYNC_TRAVELWAY_FEATURES,
        ACTION_SYNC_BYPASSES
    })
    private @interface SyncAction {}

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        REQUEST_SYNC,
        REQUEST_SYNC_ALERTS,
        REQUEST_SYNC_BYPASSES,
        REQUEST_SYNC_TRAVELWAY_FEATURES
    })
    private @interface SyncRequest {}

    public static void triggerActionSync(@NonNull Context context, boolean active) {
        trigger(context, ACTION_SYNC, REQUEST_SYNC, active);
    }

    public static void triggerActionSyncAlerts(@NonNull Context context, boolean active) {
        trigger(context, ACTION_SYNC_ALERTS, REQUEST_SYNC_ALERTS, active);
    }

    public static void triggerActionSyncBypasses(@NonNull Context context, boolean active) {
        trigger(context, ACTION_SYNC_BYPASSES, REQUEST_SYNC_BYPASSES, active);
    }

    /**
     * Passing zero for both delay and period always takes the one-shot path in trigger, so this
     * action is never repeated.
     */
    public static void triggerActionSyncTravelwayFeatures(@NonNull Context context) {
        trigger(context, ACTION_SYNC_TRAVELWAY_FEATURES, REQUEST_SYNC_TRAVELWAY_FEATURES, 0L, 0L);
    }

    /**
     * The stored frequency is read as milliseconds, the unit the Scheduler uses, and it must parse
     * as a long. With "60000", active gives a first run after 60000 ms and inactive gives a first
     * run at once. After that the action runs every 60000 ms in both cases.
     */
    public static void trigger(@NonNull Context context, String action, int request, boolean active) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_key_sync_frequency);
        String defaultValue = context.getString(R.string.pref_default_sync_frequency);
        String frequency = preferences.getString(key, defaultValue);
        long period = Long.parseLong(frequency);
        // The scheduler takes a relative initial delay, not an absolute clock time
        trigger(context, action, request, active ? period : 0L,
                period);
    }

    public static void trigger(@NonNull Context context, String action, int request, long delay,
            long period) {
        Intent intent = new Intent(context, SyncService.class);
        intent.setAction(action);
        // A period of zero or less means run once now, and it leaves any existing schedule for the
        // action untouched.
        if (period < 1L) {
            enqueueWork(context, SyncService.class, JOB_ID, intent);
            return;
        }
        // Cancelling first keeps at most one schedule per action. Without it, the map entry would
        // be overwritten while the old future kept firing.
        getSharedScheduler().cancelAction(action);
        getSharedScheduler().scheduleAction(context, action, delay, period);
    }

    public static void cancelActionSync(@NonNull Context context) {
        cancel(context, ACTION_SYNC, REQUEST_SYNC);
    }

    public static void cancelActionSyncAlerts(@NonNull Context context) {
        cancel(context, ACTION_SYNC_ALERTS, REQUEST_SYNC_ALERTS);
    }

    public static void cancelActionSyncBypasses(@NonNull Context context) {
        cancel(context, ACTION_SYNC_BYPASSES, REQUEST_SYNC_BYPASSES);
    }

    /**
     * Only the repeating schedule is cancelled. A job that was already enqueued still runs.
     */
    public static void cancel(Context context, String action, int request) {
        getSharedScheduler().cancelAction(action);
    }

    /**
     * Stops the executor and every schedule on it. The next trigger call builds a new Scheduler.
     */
    public static void shutdown() {
        getSharedScheduler().shutdown();
    }

    private static DefaultService getDefaultService() {
        if (defaultService == null) defaultService = DefaultService.Factory.createDefaultService();
        return defaultService;
    }

    private static DefaultService getGsonService() {
        if (gsonService == null) gsonService = DefaultService.Factory.createGsonService();
        return gsonService;
    }

    private static DefaultService getSimpleXmlService() throws Exception {
        if (simpleXmlService == null) simpleXmlService = DefaultService.Factory.createSimpleXmlService();
        return simpleXmlService;
    }

    public interface StartEvent {
        String getAction();
    }

    /**
     * All actions share one thread, so repeated runs never overlap. Each run only enqueues work,
     * so it finishes quickly.
     */
    private static class Scheduler {
        private final ScheduledExecutorService executor;
        private final Map<String, ScheduledFuture<?>> scheduledActions;

        Scheduler() {
            executor = Executors.newSingleThreadScheduledExecutor();
            scheduledActions = new HashMap<>();
        }

        public ScheduledExecutorService getExecutor() {
            return executor;
        }

        public Map<String, ScheduledFuture<?>> getScheduledActions() {
            return scheduledActions;
        }

        void scheduleAction(Context context, String action, long delay, long period) {
            // Each tick enqueues a new job for the action instead of syncing on the executor
            // thread.
            ScheduledFuture<?> scheduledFuture = getExecutor().scheduleAtFixedRate(new Runnable() {
                        @Override public void run() {
                            Intent intent = new Intent(context, SyncService.class);
                            intent.setAction(action);
                            enqueueWork(context, SyncService.class, JOB_ID, intent);
                        }
                    },
                    delay,
                    period,
                    TimeUnit.MILLISECONDS);
            getScheduledActions().put(action, scheduledFuture);
        }

        void cancelAction(String action) {
            ScheduledFuture<?> scheduledFuture = getScheduledActions().remove(action);
            // cancel(true) interrupts a run that is in progress. An action with no schedule is a
            // no-op.
            if (scheduledFuture != null) scheduledFuture.cancel(true);
        }

        void shutdown() {
            // shutdownNow drops pending runs and interrupts a running one. The map is left as it
            // is.
            getExecutor().shutdownNow();
        }

        boolean isShutdown() {
            return getExecutor().isShutdown();
        }
    }
}
