/*
 * Checks and requests runtime permissions through ActivityCompat. Fine location and vibrate can
 * both be checked, but only fine location can be requested or tested for a rationale. Request
 * results reach the activity's onRequestPermissionsResult with the supplied request code.
 */
package gov.mo.dot.timm.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.VIBRATE;

public class PermissionsHelper {
    public static boolean checkPermissionsMyLocation(Context context) {
        return ActivityCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissionsVibrate(Context context) {
        return ActivityCompat.checkSelfPermission(context, VIBRATE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionsMyLocation(Activity activity, int permissionRequestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{ACCESS_FINE_LOCATION}, permissionRequestCode);
    }

    /**
     * True after the user has denied the request once without choosing not to be asked again;
     * false before the first request and after a permanent denial.
     */
    public static boolean shouldShowRationaleMyLocation(Activity activity) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, ACCESS_FINE_LOCATION);
    }
}
