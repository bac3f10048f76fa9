package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Finds the browser that serves Custom Tabs.
 */
public class CustomTabsHelper {

    /**
     * The package of the browser to bind for Custom Tabs (the default browser when it supports
     * them, else another installed one), or null when none does.
     */
    public static String getPackageName(Activity activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        List<String> packages = new ArrayList<>();
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(browserIntent, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        return CustomTabsClient.getPackageName(activity, packages);
    }
}
