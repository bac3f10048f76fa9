/*
 * Drops an H5 crash report, with an error log, when its type, message or stack is null; otherwise
 * it logs the type and message and passes all arguments plus the fixed value 8 to
 * ReportSender.postCrash.
 */
package app.crash;

import java.util.Map;

import app.report.ReportSender;
import app.util2.Logger;

public class H5CrashReporter {
    public static void postH5Crash(Thread thread, String crashType, String crashMessage, String crashStack, Map<String, String> extras) {
        if (crashType == null || crashMessage == null || crashStack == null) {
            Logger.error("post h5 fail args null");
            return;
        }
        Logger.info(String.format("post h5 crash %s %s", crashType, crashMessage));
        ReportSender.postCrash(thread, 8, crashType, crashMessage, crashStack, extras);
    }
}
