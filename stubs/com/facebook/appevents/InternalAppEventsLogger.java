// Stand-in for the Facebook SDK's InternalAppEventsLogger (not served here): only setInternalUserData,
// which hands the data to the UserDataStore stand-in; nothing is sent.
package com.facebook.appevents;

import java.util.Map;

public final class InternalAppEventsLogger {
    private InternalAppEventsLogger() {
    }

    public static void setInternalUserData(Map<String, String> userData) {
        UserDataStore.setInternalUd(userData);
    }
}
