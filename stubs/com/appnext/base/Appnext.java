// Stand-in for the Appnext ad SDK's entry point (com.appnext.base.Appnext), which is not served here; no ads, no network.
package com.appnext.base;

import android.content.Context;

public class Appnext {

    /** The SDK would start here; the stand-in has nothing to start. */
    public static void init(Context context) {
    }
}
