/*
 * Uploads stored ad point records to the server and deletes each record once the server accepts it
 * or answers with code -7009. reportAll reads every stored record on one worker thread and posts
 * each through ApiClient, one request per record. Each request gets its own AdPointCallback, which
 * queues the delete back on that same worker thread, so store reads and deletes run one at a time.
 * A request that fails with a socket timeout is posted once more; any other failure leaves the
 * record stored for a later reportAll.
 */
package app.report;

import android.text.TextUtils;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.gift.taskdb.AdPointStore;
import app.net.ApiClient;
import app.net.ResultCallback;
import app.util2.Logger;
import app.util2.PreferenceStore;
import config.UserManager;
import model.SdkAdPoint;

public class AdPointReporter {
    private static final String tag = "f.a";

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static AdPointReporter instance = new AdPointReporter();

    /**
     * A single worker thread, so the store read in reportAll and the deletes queued by callbacks
     * run one at a time, in the order they were submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private AdPointReporter() {
    }

    private void deleteAdPoint(long adId, String acId) {
        // A record with an empty acId is never deleted here; no task is queued for it.
        if (TextUtils.isEmpty(acId)) {
            return;
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AdPointStore adPointStore = new AdPointStore();
                    adPointStore.deleteAdPoint(adId, acId);
                } catch (Exception e) {
                    Logger.errorWithThrowable(tag, "delete ad point happen an exception.", e);
                }
            }
        });
    }

    public static AdPointReporter getInstance() {
        return instance;
    }

    /**
     * The attempt count travels inside the callback rather than in a field, so each request knows
     * on its own whether it may still be retried.
     */
    private void reportAdPoint(long adId, String acId, int point, int retryCount) {
        HashMap<String, String> params = new HashMap<>();
        params.put("adid", String.valueOf(adId));
        params.put("acid", acId);
        params.put("point", String.valueOf(point));
        ApiClient.getInstance().submitInmobiAdPoint(params, new AdPointCallback(adId, acId, point, retryCount));
    }

    public void reportAll() {
        if (Logger.isEnabled()) {
            Logger.debugTagged(tag, "reportAll");
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PreferenceStore preferenceStore = PreferenceStore.getInstance(UserManager.getInstance().getContext());
                    String userToken = preferenceStore.getString("token");
                    // With no saved user token nothing is sent and every record stays stored until
                    // a later call finds one.
                    if (!TextUtils.isEmpty(userToken)) {
                        AdPointStore adPointStore = new AdPointStore();
                        List<SdkAdPoint> adPoints = adPointStore.getAdPoints();
                        for (SdkAdPoint adPoint : adPoints) {
                            // The record's getUid value goes out as acid, and every record starts
                            // at attempt count 0.
                            reportAdPoint(adPoint.getAdId(), adPoint.getUid(), adPoint.getPoint(), 0);
                        }
                    }
                } catch (Exception e) {
                    Logger.errorWithThrowable(tag, "report ad point happen an exception.", e);
                }
            }
        });
    }

    private class AdPointCallback implements ResultCallback {
        private long adId;
        private String acId;
        private int point;
        private int retryCount;

        public AdPointCallback(long adId, String acId, int point, int retryCount) {
            this.adId = adId;
            this.acId = acId;
            this.point = point;
            this.retryCount = retryCount;
        }

        @Override
        public void onSuccess(int code, Object data) {
            Logger.infoTagged(tag, "report ad point success: " + adId + ", " + acId + ", " + point);
            deleteAdPoint(adId, acId);
        }

        @Override
        public void onFailure2(int code, Object data) {
            Logger.errorTagged(tag, "report ad point error: " + adId + ", " + acId + ", " + point + ", " + code);
            // Only -7009 drops the record; any other code keeps it stored so the next reportAll
            // posts it again.
            if (code == -7009) {
                deleteAdPoint(adId, acId);
            }
        }

        @Override
        public void onException(String exMessage, Throwable exThrowable) {
            Logger.errorWithThrowable(tag, "report ad point exception: " + adId + ", " + acId + ", " + point + ", " + exMessage, exThrowable);
            // Example: a first timeout raises the count from 0 to 1, and 1 < 2 posts again with a
            // new callback holding 1; a second timeout raises it to 2 and stops. That gives at
            // most two attempts per record per reportAll.
            if (exThrowable instanceof SocketTimeoutException) {
                retryCount++;
                if (retryCount < 2) {
                    reportAdPoint(adId, acId, point, retryCount);
                }
            }
        }
    }
}
