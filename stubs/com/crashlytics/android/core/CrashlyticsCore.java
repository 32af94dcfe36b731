/*
 * Stand-in for Crashlytics' core (not served; see README): exceptions go to the Android log only.
 */
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }
}
