/*
 * Exercises the util helpers: double storage in SharedPreferences, HTML and text helpers, the
 * version string, connectivity, display size, Play Services, the notification channel and the
 * disabled crash-reporting hooks. It also covers TaskManager's rule of one task per id. The
 * TaskManager test works on the shared singleton, so it removes its "sync" task at the end to
 * leave the id free. A latch holds the background task running until the assertions about rejected
 * enqueue and remove calls have been made.
 */
package gov.mo.dot.timm.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import gov.mo.dot.timm.RobolectricFixture;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends RobolectricFixture {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void doublesKeepTheirExactValueAndAbsentKeysTheDefault() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key returns the given default.
        assertEquals(1.5, SupportHelper.getDouble(preferences, "zoom", 1.5), 0);
        SupportHelper.putDouble(preferences.edit(), "zoom", 0.0).commit();
        // A stored 0.0 is read back as 0.0 and not as the default, so a stored zero is told apart
        // from a missing key.
        assertEquals(0.0, SupportHelper.getDouble(preferences, "zoom", 1.5), 0);
        SupportHelper.putDouble(preferences.edit(), "zoom", 0.1 + 0.2).commit();
        // 0.1 + 0.2 is not exactly 0.3, so an exact match shows that the value round-trips without
        // loss.
        assertEquals(0.1 + 0.2, SupportHelper.getDouble(preferences, "zoom", 1.5), 0);
        // The double is stored as a long holding its raw bits, and 0x3FF0000000000000 is the IEEE
        // 754 bit pattern of 1.0.
        assertEquals(0x3FF0000000000000L, SupportHelper.putDouble(preferences.edit(), "one", 1.0)
                .commit() ? preferences.getLong("one", 0) : 0);
    }

    @Test
    public void htmlLeadingZeroesAndVersionText() {
        assertEquals("bold and plain", SupportHelper.fromHtml("<b>bold</b> and plain").toString());
        assertEquals("42", SupportHelper.stripLeadingZeroes("0042"));
        // An all-zero string keeps one zero, an empty string stays empty and null returns null.
        assertEquals("0", SupportHelper.stripLeadingZeroes("000"));
        assertEquals("", SupportHelper.stripLeadingZeroes(""));
        assertNull(SupportHelper.stripLeadingZeroes(null));
        assertEquals("v3.3.0+3000028", SupportHelper.getSemanticVersion("release", "prod"));
        // A debug build adds the -debug pre-release tag, and the dev flavour adds .dev to the
        // build metadata.
        assertEquals("v3.3.0-debug+3000028.dev", SupportHelper.getSemanticVersion("debug", "dev"));
    }

    @Test
    public void connectivityDisplayPlayServicesChannelAndHooks() {
        assertTrue(SupportHelper.isConnected(context));
        // Clearing the shadow's active network makes isConnected return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(SupportHelper.isConnected(context));
        Point size = SupportHelper.getAbsoluteDisplaySize(context);
        // Only the width is compared, against the display metrics of the test resources.
        assertEquals(context.getResources().getDisplayMetrics().widthPixels, size.x);
        AppCompatActivity activity = start(Robolectric.buildActivity(AppCompatActivity.class));
        assertTrue(SupportHelper.isGooglePlayServicesAvailable(activity, 1));
        SupportHelper.createNotificationChannel(context, "alerts", "Alerts");
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel created under the id "alerts" is read back with the name it was given.
        assertEquals("Alerts", notifications.getNotificationChannel("alerts").getName());
        // The crash, update, feedback and metrics hooks stay off while their app id is empty.
        assertFalse(HockeyAppHelper.isHockeyAppEnabled());
        // These calls must return without error while the hooks are disabled.
        HockeyAppHelper.checkForCrashes(activity);
        HockeyAppHelper.registerMetrics(activity.getApplication());
    }

    @Test
    public void taskManagerAllowsOneRunningTaskPerId() throws Exception {
        // The latch keeps the background task blocked, so the task is still RUNNING while the
        // duplicate checks run.
        CountDownLatch release = new CountDownLatch(1);
        TaskManager tasks = TaskManager.getSharedInstance();
        AsyncTask<Void, Void, String> blocked = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return "interrupted";
                }
                return "done";
            }
        };
        tasks.enqueue("sync", blocked);
        assertEquals(AsyncTask.Status.RUNNING, tasks.getStatus("sync"));
        try {
            // A second task under an id whose task is still running is rejected with
            // IllegalArgumentException.
            tasks.enqueue("sync", new CallbackTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    return null;
                }
            });
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // Removing a task that is still running throws IllegalStateException.
            tasks.remove("sync");
            fail();
        } catch (IllegalStateException expected) {
        }
        release.countDown();
        // After the latch is released, getResult waits up to ten seconds for the task's return
        // value.
        assertEquals("done", tasks.getResult("sync", 10, TimeUnit.SECONDS));
        assertTrue(until(() -> tasks.getStatus("sync") == AsyncTask.Status.FINISHED));
        // Once the task has finished, remove succeeds, and cancel on the now unknown id throws
        // NullPointerException.
        tasks.remove("sync");
        try {
            tasks.cancel("sync", true);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
