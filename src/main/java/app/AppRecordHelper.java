package app;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gift.taskdb.PackageIntentStore;
import app.util2.Logger;
import model.PackageIntent;

/**
 * Remembers, per user and package, the link that opens a task's app and the task step it belongs
 * to (table package_intent), so the app can be opened and the step reported once it is installed.
 */
public class AppRecordHelper {
    private static final AppRecordHelper instance = new AppRecordHelper();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AppRecordHelper() {
    }

    public static AppRecordHelper getInstance() {
        return instance;
    }

    /**
     * Saves the record on a background thread, replacing the user's earlier record for the package.
     * Nothing is saved without a user id or package name.
     */
    public void saveRecord(String userId, String packageName, String intent, String reportId,
                           long taskId, long adId, long stepId, int step) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(packageName)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PackageIntentStore store = new PackageIntentStore();
                    PackageIntent record = store.findIntent(userId, packageName);
                    boolean exists = record != null;
                    if (!exists) {
                        record = new PackageIntent();
                        record.setUserId(userId);
                        record.setPackageName(packageName);
                    }
                    record.setIntent(intent);
                    record.setReportId(reportId);
                    record.setTaskId(taskId);
                    record.setAdId(adId);
                    record.setStepId(stepId);
                    record.setStep(step);
                    if (exists) {
                        store.update(record);
                    } else {
                        store.insert(record);
                    }
                } catch (Exception e) {
                    Logger.errorThrowable("Save app record throw exception: " + userId + ", " + packageName, e);
                }
            }
        });
    }
}
