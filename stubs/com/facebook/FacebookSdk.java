// Stand-in for the Facebook SDK's FacebookSdk (not served here): sdkInitialize only keeps the application context.
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FacebookSdk {
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    public static Executor getExecutor() {
        return executor;
    }

    /** The Facebook app id, from the system property facebook.stub.appId ("" if unset). */
    public static String getApplicationId() {
        return System.getProperty("facebook.stub.appId", "");
    }
}
