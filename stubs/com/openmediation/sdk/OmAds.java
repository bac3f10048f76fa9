// Stand-in for the OpenMediation ad SDK's OmAds (not served here): initialisation only; it loads no ads and uses no network.
package com.openmediation.sdk;

import android.app.Activity;

public class OmAds {
    /**
     * Initialises at once and reports success to the callback.
     */
    public static void init(Activity activity, String appKey, InitCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
