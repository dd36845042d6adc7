/*
 * Stand-in for Firebase (com.google.firebase.FirebaseApp), written from its callers: AppVersionChecker
 * initializes the default app once; remote config reads the app's resources through it.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The default Firebase app of this process and its context. */
public class FirebaseApp {
    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The initialized apps (none, or the default one). */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            return new ArrayList<>(APPS);
        }
    }

    /** Initializes the default app; it must not exist yet. */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        synchronized (APPS) {
            if (!APPS.isEmpty()) {
                throw new IllegalStateException("FirebaseApp is already initialized");
            }
            FirebaseApp app = new FirebaseApp(context.getApplicationContext());
            APPS.add(app);
            return app;
        }
    }

    /** The default app; initializeApp must have run. */
    public static FirebaseApp getInstance() {
        synchronized (APPS) {
            if (APPS.isEmpty()) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
            }
            return APPS.get(0);
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
