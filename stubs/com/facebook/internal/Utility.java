// Stand-in for the Facebook SDK's internal Utility (not served here): only its debug log.
package com.facebook.internal;

import android.util.Log;

public final class Utility {
    private Utility() {
    }

    public static void logd(String tag, Exception e) {
        if (tag != null && e != null) {
            Log.d(tag, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }
}
