/*
 * Stand-in for Play services' availability check (Play services run only on a device; see README):
 * the stand-in map in com.google.android.gms.maps is always there, so the check succeeds.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {
    public static final int SUCCESS = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /**
     * No dialog for success; any other code gets a dialog that names it.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == SUCCESS) return null;
        return new AlertDialog.Builder(activity).setMessage("Play services error " + errorCode).create();
    }
}
