/*
 * Wraps one private SharedPreferences file behind a process-wide instance made on first use.
 * Getters return fixed defaults for absent keys: false, 0, "" and 0f. Each setter commits its own
 * edit with apply, which writes to disk in the background.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, one SharedPreferences file.
 */
public class PreferenceStore {
    private static final String FILE = "jadiduit_prefs";
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * store.
     */
    private static volatile PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        // Keeps only the application context, so an activity passed in is not held by the
        // singleton.
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context is used; contexts from later calls are ignored.
     */
    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public String getString(String key) {
        // A missing key reads as "", the same as a stored empty string.
        return prefs.getString(key, "");
    }

    public float getFloat(String key) {
        return prefs.getFloat(key, 0f);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        // Each put opens its own editor, so two puts in a row are two separate apply calls.
        prefs.edit().putString(key, value).apply();
    }

    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
