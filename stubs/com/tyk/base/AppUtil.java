// Stand-in for the vendor base library's AppUtil (not available); written from its callers (UpdateAppActivity, AccountActivity).
package com.tyk.base;

import android.app.Activity;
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

    private static Intent viewIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
