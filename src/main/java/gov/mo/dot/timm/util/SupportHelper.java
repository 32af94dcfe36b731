/*
 * Static Android helpers for choosing a settings screen the user can open to lift data
 * restrictions, checking connectivity and Google Play services, and reading display metrics.
 * Others create a notification channel, store doubles in SharedPreferences, parse HTML and format
 * strings. getBackgroundDataSettingsIntent falls back to getDataUsageSettingsIntent. Each tries
 * intents from most to least specific and returns the first that resolves to an activity.
 * getDouble and putDouble share one encoding, so a key written by one must be read by the other.
 */
package gov.mo.dot.timm.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.google.android.gms.common.GoogleApiAvailability;

import gov.mo.dot.timm.R;

public class SupportHelper {
    public static Intent getBackgroundDataSettingsIntent(Context context) {
        // get the PackageManager for checking system settings Activities
        PackageManager pm = context.getPackageManager();
        // get the package URI that points to the current app
        Uri uri = Uri.parse("package:" + context.getPackageName());

        // try to go to the Background Restricted settings page for your app
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This settings action exists only from API 24, hence the version guard.
            Intent netPermIntent = new Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
            netPermIntent.setData(uri);

            // resolveActivity returns null when no installed activity handles the intent, and
            // starting such an intent would throw ActivityNotFoundException.
            ComponentName componentName = netPermIntent.resolveActivity(pm);
            if (componentName != null) {
                return netPermIntent;
            }
        }

        // try to go the the application settings page for your app
        {
            Intent appInfoIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appInfoIntent.setData(uri);

            ComponentName componentName = appInfoIntent.resolveActivity(pm);
            if (componentName != null) {
                return appInfoIntent;
            }
        }

        // When neither app-specific page resolves, the search continues with the broader screens
        // below.
        return getDataUsageSettingsIntent(context);
    }

    public static Intent getDataUsageSettingsIntent(Context context) {
        // get the PackageManager for checking system settings Activities
        PackageManager pm = context.getPackageManager();
        // get the package URI that points to the current app
        Uri uri = Uri.parse("package:" + context.getPackageName());

        // try to go the the data usage page for your app
        {
            Intent intent = new Intent();
            // Targets a settings activity by explicit class name, so it resolves only on devices
            // whose settings app ships that class.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
            intent.setData(uri);

            ComponentName componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                return intent;
            }
        }

        // try to go to the wireless settings page
        {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

            ComponentName componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                return intent;
            }
        }

        // try to go to the main settings page
        {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);

            ComponentName componentName = intent.resolveActivity(pm);
            if (componentName != null) {
                return intent;
            }
        }

        // Reached only when even the main settings screen fails to resolve, so callers must handle
        // a null intent.
        return null;
    }

    public static boolean isConnected(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo is null when no network is active; that counts as disconnected.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnected());
    }

    public static Point getAbsoluteDisplaySize(Context context) {
        DisplayMetrics metrics = getMetrics(context);

        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The metrics are filled in from the default display of the window service, so the size
     * reflects that display rather than a particular view.
     */
    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics;
    }

    public static boolean isGooglePlayServicesAvailable(Activity activity, int requestCode) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        // getErrorDialog yields a dialog for a resolvable error code, and the dialog's result
        // comes back to the activity with requestCode. No dialog means nothing to show, which this
        // method treats as available.
        Dialog dialog = googleAPI.getErrorDialog(activity, result, requestCode);
        if (dialog != null) {
            dialog.show();
        } else {
            return true;
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void createNotificationChannel(Context context, String id, CharSequence name) {
        // Channels use default importance with lights in the accent color and vibration;
        // re-creating an existing id does not change its importance.
        NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(ContextCompat.getColor(context, R.color.colorAccent));
        notificationChannel.enableVibration(true);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(notificationChannel);
    }

    public static double getDouble(final SharedPreferences prefs, final String key, final double defaultValue) {
        // The contains check is needed because getLong's fallback of 0 would decode to 0.0 and
        // never to defaultValue.
        if (!prefs.contains(key)) {
            return defaultValue;
        }

        // SharedPreferences has no double type, so the value is stored as its raw 64-bit pattern
        // in a long and converted back here.
        return Double.longBitsToDouble(prefs.getLong(key, 0));
    }

    public static SharedPreferences.Editor putDouble(final SharedPreferences.Editor editor, final String key, final double value) {
        // Returns the editor so calls can be chained; nothing is saved until the caller applies or
        // commits it.
        return editor.putLong(key, Double.doubleToRawLongBits(value));
    }

    public static Spanned fromHtml(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The one-argument form is the only one before API 24; from API 24, legacy mode keeps
            // the same block spacing.
            return Html.fromHtml(text);
        } else {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    /**
     * Removes any leading zeroes from the supplied string.
     *
     * @param str The string from which to remove leading zeroes.
     * @return The string with any leading zeroes removed.
     */
    public static String stripLeadingZeroes(String str) {
        // The lookahead keeps the final character when the string is all zeroes: "007" becomes
        // "7", "000" becomes "0", and "" stays "".
        return str == null ? null : str.replaceFirst("^0+(?!$)", "");
    }

    public static String getSemanticVersion(String buildType, String flavor) {
        // The build number is a literal here, not read from the build configuration.
        String version = String.valueOf(3000028);

        StringBuilder sb = new StringBuilder();
        sb.append("v").append("3.3.0");
        // Example: buildType "debug" with flavor "dev" gives "v3.3.0-debug+3000028.dev", while
        // "release" with "prod" gives "v3.3.0+3000028".
        if (!buildType.equals("release")) {
            sb.append("-").append(buildType);
        }
        sb.append("+").append(version);
        if (!flavor.equals("prod")) {
            sb.append(".").append(flavor);
        }

        return sb.toString();
    }
}
