/*
 * Forwards the login screen's start requests to ApiClient and passes each callback through, so the
 * results arrive there.
 */
package app.api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Sends the login screen's start requests through ApiClient; none needs a token.
 */
public class SimInfoApiImpl implements SimInfoApi {
    @Override
    public void clearSimInfo(ResultCallback callback) {
        // Both parameterless requests pass a new empty map, so they add no keys of their own.
        ApiClient.getInstance().getOfferWall(new HashMap<>(), callback);
    }

    @Override
    public void checkSimInfo(ResultCallback callback) {
        ApiClient.getInstance().getRecentTasks(new HashMap<>(), callback);
    }

    @Override
    public void uploadSimInfo(String imsi, String iccId, String shortIccId, String imei, ResultCallback callback) {
        // All four values are put as given, and none is dropped when null or empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("imsi", imsi);
        params.put("iccid", iccId);
        params.put("short_iccid", shortIccId);
        params.put("imei", imei);
        ApiClient.getInstance().askAccount(params, callback);
    }
}
