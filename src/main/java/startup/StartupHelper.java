package startup;

import android.os.SystemClock;

import app.util2.Logger;

/**
 * Times the application's start-up: prepare() marks its beginning, start() logs how long the
 * steps in between took.
 */
public class StartupHelper {
    private static long sPrepareTime;

    public static void prepare() {
        sPrepareTime = SystemClock.elapsedRealtime();
    }

    public static void start() {
        Logger.info("[startup] started " + (SystemClock.elapsedRealtime() - sPrepareTime) + " ms after prepare");
    }
}
