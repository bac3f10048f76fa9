package app.util2;

import android.app.Activity;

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
        return CustomTabsClient.getPackageName(activity, null);
    }
}
