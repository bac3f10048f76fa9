package pending;

import app.report.AdPointReporter;
import app.report.AppRunTimeReporter;
import app.report.InstalledPackageReporter;

/**
 * Sends the reports that are waiting in the task-records database: app run times that reached
 * their target, newly installed packages and earned ad points. Each reporter works on its own
 * background thread.
 */
public class PendingReportManager {
    private static final PendingReportManager INSTANCE = new PendingReportManager();

    private PendingReportManager() {
    }

    public static PendingReportManager getInstance() {
        return INSTANCE;
    }

    public void flush() {
        AppRunTimeReporter.getInstance().reportAllRunTime();
        InstalledPackageReporter.getInstance().reportAllInstalledPackages();
        AdPointReporter.getInstance().reportAll();
    }
}
