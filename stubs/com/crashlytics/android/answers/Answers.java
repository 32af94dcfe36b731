/*
 * Stand-in for Crashlytics' Answers (not served; see README): events go to the Android log only.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
