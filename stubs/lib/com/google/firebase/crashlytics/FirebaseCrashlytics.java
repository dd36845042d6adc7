/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics), written from
 * its callers (LifecycleLogger, the migrations, view models, LocationMonitor, ZipExtractor, ...). There
 * is no crash service here: what the app reports goes to the Android log.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** A breadcrumb line. */
    public void log(String message) {
        Log.i(TAG, message);
    }

    /** A caught exception, reported with the user id. */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (user " + userId + ")", throwable);
    }

    /** The id later reports are tagged with. */
    public void setUserId(String identifier) {
        userId = identifier;
    }
}
