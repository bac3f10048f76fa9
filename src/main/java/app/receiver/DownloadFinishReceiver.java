/*
 * Reacts to two DownloadManager broadcasts. For a finished download it acts only when the id
 * matches the one kept under UpdateService.KEY_DOWNLOAD_ID. It then clears that state and reads
 * the row's status and local URI from DownloadManager to start the install. Any exception in that
 * step is logged, and the cursor is closed in every case.
 */
package app.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.android.gift.background.service.UpdateService;

import java.io.File;

import app.util2.Logger;
import app.util2.PreferenceStore;
import util.AppUtil;

/**
 * Ends the APK download started by UpdateService: when it completes, clears the "downloading"
 * prefs and, if it succeeded, opens the installer; a tap on the download notification opens the
 * system downloads list.
 */
public class DownloadFinishReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // The id is -1 when the extra is missing, and it then fails the check below unless
            // "-1" happens to be stored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            PreferenceStore preferenceStore = PreferenceStore.getInstance(context);
            // The stored id is a string, so the long is compared in its decimal form, and
            // completions of any other download end here.
            if (!String.valueOf(downloadId).equals(preferenceStore.getString(UpdateService.KEY_DOWNLOAD_ID))) {
                return;
            }
            // This runs before the status check, so a failed download also ends the downloading
            // state.
            preferenceStore.remove(UpdateService.KEY_DOWNLOAD_ID);
            preferenceStore.putBoolean("key_is_download_new_apk", false);

            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            try {
                if (cursor != null && cursor.moveToFirst()
                        && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                    // Only the path part of the local URI is used to build the File passed to the
                    // installer.
                    AppUtil.installApk(context, new File(Uri.parse(localUri).getPath()));
                } else {
                    Logger.error("[DownloadFinishReceiver]Apk download failed, id: " + downloadId);
                }
            } catch (Exception e) {
                Logger.errorThrowable("[DownloadFinishReceiver]Install apk failed, id: " + downloadId, e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            Intent downloadsIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // The flag is needed because the activity is started from a receiver's context, which
            // has no task of its own.
            downloadsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloadsIntent);
        }
    }
}
