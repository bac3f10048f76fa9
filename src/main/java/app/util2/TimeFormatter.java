package app.util2;

import java.util.Locale;

/**
 * Formats countdowns and waiting times as "HH:mm:ss". Negative values show as "00:00:00";
 * hours are not wrapped at 24, so 49 hours show as "49:00:00".
 */
public class TimeFormatter {

    /**
     * A remaining time in milliseconds, e.g. 3723000 gives "01:02:03".
     */
    public static String formatDuration(long millis) {
        return formatSeconds(millis / 1000);
    }

    /**
     * A span of time in milliseconds, shown as a clock time, e.g. 45000 gives "00:00:45".
     */
    public static String formatDateTime(long millis) {
        return formatDuration(millis);
    }

    /**
     * A remaining time in seconds, e.g. 61 gives "00:01:01".
     */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
