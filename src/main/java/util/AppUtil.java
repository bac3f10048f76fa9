/*
 * Stateless static helpers that check whether a package is installed, whether a path names a file,
 * and that send an APK to the system installer.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Installed-app and APK file helpers.
 */
public class AppUtil {

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            // Flags 0 is enough because only the existence of the package info matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isFileExists(String path) {
        // This is false for a null or empty path and for a directory.
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * Hands the APK to the system installer. From Android 7 the file is shared through the
     * app's FileProvider (authority: package name + ".fileprovider").
     */
    public static void installApk(Context context, File apkFile) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            // Without this grant the installer could not read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // An ActivityNotFoundException from this call is not caught here.
        context.startActivity(intent);
    }
}
