/*
 * Wraps HockeyApp SDK calls for crash reporting, update checks, feedback, metrics and usage
 * tracking. Each method runs only when isHockeyAppEnabled returns true, so callers can invoke them
 * from activity and application lifecycle code without checking first. The registration calls pass
 * the same string literal as the app identifier that the enabled check tests. checkForUpdates
 * pairs with unregisterUpdates, and startUsageTracking pairs with stopUsageTracking.
 */
package gov.mo.dot.timm.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.FeedbackManager;
import net.hockeyapp.android.Tracking;
import net.hockeyapp.android.UpdateManager;
import net.hockeyapp.android.metrics.MetricsManager;

public class HockeyAppHelper {
    /**
     * Every other method checks this first, so this one string decides whether any HockeyApp call
     * happens.
     */
    public static boolean isHockeyAppEnabled() {
        return !TextUtils.isEmpty("");
    }

    public static void checkForCrashes(Activity activity) {
        if (isHockeyAppEnabled()) {
            CrashManager.register(activity, "");
        }
    }

    public static void checkForUpdates(Activity activity) {
        if (isHockeyAppEnabled()) {
            UpdateManager.register(activity, "");
        }
    }

    public static void unregisterUpdates() {
        if (isHockeyAppEnabled()) {
            UpdateManager.unregister();
        }
    }

    public static void registerFeedback(Activity activity) {
        if (isHockeyAppEnabled()) {
            FeedbackManager.register(activity, "");
        }
    }

    public static void showFeedback(Activity activity) {
        if (isHockeyAppEnabled()) {
            FeedbackManager.showFeedbackActivity(activity);
        }
    }

    public static void registerMetrics(Application application) {
        if (isHockeyAppEnabled()) {
            MetricsManager.register(application, "");
        }
    }

    public static void startUsageTracking(Activity activity) {
        if (isHockeyAppEnabled()) {
            Tracking.startUsage(activity);
        }
    }

    public static void stopUsageTracking(Activity activity) {
        if (isHockeyAppEnabled()) {
            Tracking.stopUsage(activity);
        }
    }
}
