package gov.mo.dot.timm.host;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import gov.mo.dot.timm.app.SyncService;
import gov.mo.dot.timm.net.BypassTask;
import gov.mo.dot.timm.net.DefaultServiceCallback;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, which stands for Android here: it runs the work that
 * the app enqueues for SyncService and lets the main looper, with its clock, run.
 */
public final class Host {
    private static final long TIMEOUT_MILLIS = 20000;

    /**
     * Keeps the work enqueued for a job service, which Robolectric's scheduler drops.
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowWorkQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        public static final List<Intent> WORK = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

    /**
     * Counts the sync results posted on the event bus.
     */
    public static final class SyncResults {
        public int count;

        public SyncResults() {
            EventBus.getDefault().register(this);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResult(DefaultServiceCallback.Event<?> event) {
            count++;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onResult(BypassTask.CallbackEvent event) {
            count++;
        }
    }

    /**
     * Runs each enqueued SyncService work item, as the job scheduler would.
     */
    public static void runEnqueuedWork() throws Exception {
        Method onHandleWork = SyncService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        while (!ShadowWorkQueue.WORK.isEmpty()) {
            Intent intent = ShadowWorkQueue.WORK.remove(0);
            onHandleWork.invoke(Robolectric.setupService(SyncService.class), intent);
        }
    }

    /**
     * Runs enqueued work and the main looper, its clock moving 100 ms a turn, until the condition
     * holds; false if it still doesn't after 20 s.
     */
    public static boolean runUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end) {
            runEnqueuedWork();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Runs until the given count of turns passes with the value unchanged.
     */
    public static void runUntilSteady(java.util.function.IntSupplier value) throws Exception {
        int[] last = {Integer.MIN_VALUE, 0};
        runUntil(() -> {
            int now = value.getAsInt();
            last[1] = now == last[0] ? last[1] + 1 : 0;
            last[0] = now;
            return last[1] >= 20;
        });
    }
}
