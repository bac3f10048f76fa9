/*
 * One-shot started service. It reads the version entity, queues a DownloadManager request, records
 * the download id and a flag in PreferenceStore, then stops itself on every path. It does not wait
 * for or watch the download; the system carries that on after the service stops.
 */
package com.android.gift.background.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.gift.ui.account.entity.AppVerInfoEntity;

import app.util2.Logger;
import app.util2.PreferenceStore;

/**
 * Downloads the new APK (extra "appVerinfo") into the public Downloads folder through the system
 * DownloadManager. While the download runs, pref "key_is_download_new_apk" is true and
 * KEY_DOWNLOAD_ID holds its id; app.receiver.DownloadFinishReceiver installs the file when it is done.
 */
public class UpdateService extends Service {
    /**
     * Holds the long download id written as a string through putString.
     */
    public static final String KEY_DOWNLOAD_ID = "key_update_download_id";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra both leave entity null and lead to the error log below.
        AppVerInfoEntity entity = intent == null ? null : (AppVerInfoEntity) intent.getSerializableExtra("appVerinfo");
        // Both are needed: the URL for the request and the name for the file in Downloads.
        if (entity != null && !TextUtils.isEmpty(entity.getApkUrl()) && !TextUtils.isEmpty(entity.getApkName())) {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(entity.getApkUrl()));
                request.setTitle(entity.getTitle());
                request.setMimeType("application/vnd.android.package-archive");
                // The system notification shows while downloading and stays once the download
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, entity.getApkName());

                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // enqueue returns the id at once; the file arrives later.
                long downloadId = downloadManager.enqueue(request);

                PreferenceStore.getInstance(this).putString(KEY_DOWNLOAD_ID, String.valueOf(downloadId));
                PreferenceStore.getInstance(this).putBoolean("key_is_download_new_apk", true);
            } catch (Exception e) {
                Logger.errorThrowable("[UpdateService]Start apk download failed, url: " + entity.getApkUrl(), e);
            }
        } else {
            Logger.error("[UpdateService]No apk url or name to download.");
        }
        stopSelf(startId);
        // Not sticky: if the system kills the process, the service is not restarted.
        return START_NOT_STICKY;
    }
}
