package app.report;

import java.util.Map;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Sends crash reports that the app catches itself (such as web-page crashes) to the crash log.
 */
public class ReportSender {

    /**
     * One log entry: the kind of crash (8 = web page), the thread, type, message, extras and stack.
     */
    public static void postCrash(Thread thread, int category, String type, String message, String stack,
                                 Map<String, String> extras) {
        StringBuilder report = new StringBuilder();
        report.append("crash category ").append(category)
                .append(" on thread ").append(thread == null ? "unknown" : thread.getName())
                .append(": ").append(type).append(": ").append(message);
        if (extras != null) {
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                report.append('\n').append(extra.getKey()).append('=').append(extra.getValue());
            }
        }
        report.append('\n').append(stack);
        FirebaseCrashlytics.getInstance().log(report.toString());
    }
}
