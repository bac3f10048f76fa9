package app.util2;

import android.os.Bundle;

import config.UserManager;

import java.util.List;

import app.telephony.SimInfo;

/**
 * Analytics events of the screens: each event is written to the log with its parameters.
 */
public class AnalyticsTracker {
    private static final AnalyticsTracker INSTANCE = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("[event]").append(name);
        if (params != null) {
            for (String key : params.keySet()) {
                line.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Logger.debug(line.toString());
    }

    /**
     * logEvent for a given user: params also carry user_id (a null params gives a new Bundle).
     */
    public void logEventWithUserId(String name, Bundle params, String userId) {
        Bundle bundle = params == null ? new Bundle() : params;
        bundle.putString("user_id", userId);
        logEvent(name, bundle);
    }

    /**
     * Writes the SIM cards found on the device (null or empty when none) to the log: their count
     * and each card's MCC/MNC.
     */
    public void saveSimInfo(List<SimInfo> simInfos) {
        StringBuilder line = new StringBuilder("[sim]count=").append(simInfos == null ? 0 : simInfos.size());
        if (simInfos != null) {
            for (SimInfo simInfo : simInfos) {
                line.append(' ').append(simInfo.getMcc()).append('/').append(simInfo.getMnc());
            }
        }
        Logger.debug(line.toString());
    }

    /**
     * The parameters every event carries (user id, app version), added to params; a null params
     * gives a new Bundle.
     */
    public Bundle addCommonParams(Bundle params) {
        Bundle bundle = params == null ? new Bundle() : params;
        bundle.putString("user_id", UserManager.getInstance().getUserId());
        bundle.putString("app_version", UserManager.getInstance().getAppVersion());
        return bundle;
    }

    /** Where events are written: here this tracker itself. */
    public AnalyticsTracker getAnalytics() {
        return this;
    }
}
