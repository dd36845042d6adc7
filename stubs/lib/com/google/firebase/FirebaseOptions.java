/*
 * Stand-in for Firebase (com.google.firebase.FirebaseOptions), written from its callers:
 * AppVersionChecker initializes the default app from the options in the app's resources.
 */
package com.google.firebase;

import android.content.Context;

/** The options of a Firebase app. The stand-in talks to no Firebase project, so it needs no keys. */
public final class FirebaseOptions {
    private FirebaseOptions() {
    }

    /** The options for this app; with no project keys to read, every app has them. */
    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions();
    }
}
