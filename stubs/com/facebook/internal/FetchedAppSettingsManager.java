// Stand-in for the Facebook SDK's FetchedAppSettingsManager (not served here): nothing is fetched; the
// rules come from the system property facebook.stub.aamRules (none if unset).
package com.facebook.internal;

public final class FetchedAppSettingsManager {
    private FetchedAppSettingsManager() {
    }

    public static FetchedAppSettings queryAppSettings(String applicationId, boolean forceRequery) {
        return new FetchedAppSettings(System.getProperty("facebook.stub.aamRules"));
    }
}
