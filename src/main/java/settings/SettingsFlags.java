package settings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crash-report facts the login screens set: the signed-in user's id, and exceptions that were
 * caught but should still be reported.
 */
public class SettingsFlags {

    /**
     * Tags later crash reports with the id of the user who just signed in.
     */
    public static void setLoginUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
    }

    /**
     * Reports a caught exception without crashing.
     */
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }
}
