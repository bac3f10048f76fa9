/*
 * Sends log lines to android.util.Log, each method gated on one static flag. Methods without a tag
 * argument write under TAG; those with one write under the caller's tag.
 */
package app.util2;

import android.util.Log;

/**
 * The app's log lines, under one tag in logcat.
 */
public class Logger {
    private static final String TAG = "JadiDuit";
    /**
     * Every log method checks this flag before writing, and both isEnabled and isDebug return it.
     */
    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Overloads differ by tag. The one-argument debug writes under TAG, while debug(tag, msg)
     * below uses the tag it is given.
     */
    public static void debug(String msg) {
        if (enabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    public static void error(String msg) {
        if (enabled) Log.e(TAG, msg);
    }

    public static void errorThrowable(String msg, Throwable throwable) {
        if (enabled) Log.e(TAG, msg, throwable);
    }

    public static void debugTagged(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void infoTagged(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void errorTagged(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        if (enabled) Log.e(tag, msg, throwable);
    }

    /**
     * Writes at info level under TAG, just as info does.
     */
    public static void log(String msg) {
        if (enabled) Log.i(TAG, msg);
    }

    /** Same as isEnabled(), under the name the Kotlin screens use. */
    public static boolean isDebug() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    /**
     * Takes a tag, unlike errorThrowable, which always writes under TAG.
     */
    public static void error(String tag, String msg, Throwable throwable) {
        if (enabled) Log.e(tag, msg, throwable);
    }
}
