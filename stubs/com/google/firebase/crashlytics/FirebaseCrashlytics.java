// Stand-in for Firebase Crashlytics (not available here); written from its callers. Messages go to logcat only.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a line to the crash log.
     */
    public void log(String message) {
        Log.i("Crashlytics", String.valueOf(message));
    }

    /**
     * Names the user later lines belong to.
     */
    public void setUserId(String userId) {
        Log.i("Crashlytics", "user id: " + userId);
    }

    /**
     * Adds a caught exception to the crash log.
     */
    public void recordException(Throwable throwable) {
        Log.w("Crashlytics", "non-fatal exception", throwable);
    }
}
