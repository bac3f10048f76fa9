// Stand-in for the vendor base library's AppUtil (not available); written from its callers (UpdateAppActivity, AccountActivity, activity tab, mission detail).
package com.tyk.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a URL in the Play Store app, in Chrome or in any browser.
 */
public class AppUtil {

    /**
     * Opens the URL in the Play Store app; throws when it cannot be started.
     */
    public static void openPlayStore(Context context, String url) {
        Intent intent = viewIntent(context, url);
        intent.setPackage("com.android.vending");
        context.startActivity(intent);
    }

    /**
     * Opens the URL in Chrome; false when Chrome is not there.
     */
    public static boolean openInChrome(Context context, String url) {
        Intent intent = viewIntent(context, url);
        intent.setPackage("com.android.chrome");
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the URL in whatever app handles it; throws when none does.
     */
    public static void openBrowser(Context context, String url) {
        context.startActivity(viewIntent(context, url));
    }

    /**
     * Whether the app with this package is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Starts the app with this package; false when it has no launcher activity.
     */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean openGooglePlay(Context context, String url) {
        return openInPackage(context, "com.android.vending", url);
    }

    public static boolean openMarket(Context context, String marketPackage, String url) {
        return openInPackage(context, marketPackage, url);
    }

    /**
     * Starts what an intent: URL describes; false when it can't be parsed or nothing handles it.
     */
    public static boolean openIntentUrl(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same as isAppInstalled.
     */
    public static boolean isGoogleplayInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /**
     * Opens the URL in the app with this package; false when that app cannot open it.
     */
    public static boolean openInPackage(Context context, String packageName, String url) {
        Intent intent = viewIntent(context, url);
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Opens the URL outside the app: in Chrome, else in any app that handles it; false when none
     * does.
     */
    public static boolean unionJump(Context context, String url) {
        return openInChrome(context, url) || openInBrowser(context, url);
    }

    /**
     * Opens the URL in whatever app handles it; false when none does.
     */
    public static boolean openInBrowser(Context context, String url) {
        Intent intent = viewIntent(context, url);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Hands the APK link to the system download manager; false when there is none.
     */
    public static boolean downloadApk(Context context, String url) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) {
            return false;
        }
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
        return true;
    }

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
