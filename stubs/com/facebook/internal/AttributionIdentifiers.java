// Stand-in for the Facebook SDK's AttributionIdentifiers (not served here): ad tracking counts as limited
// only when the system property facebook.stub.trackingLimited is "true".
package com.facebook.internal;

import android.content.Context;

public final class AttributionIdentifiers {
    private AttributionIdentifiers() {
    }

    public static boolean isTrackingLimited(Context context) {
        return Boolean.getBoolean("facebook.stub.trackingLimited");
    }
}
