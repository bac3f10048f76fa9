package app.util2;

import android.os.Bundle;

/**
 * Analytics events of the screens: each event is written to the log with its parameters.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("[event]").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Logger.debug(line.toString());
    }
}
