package app.api;

import app.net.ResultCallback;

/**
 * Requests the login screen makes at start: the app config, the forced-update check and the
 * accounts of the device's SIM cards.
 */
public interface SimInfoApi {
    /** The app config (/v1/app/config). */
    void clearSimInfo(ResultCallback callback);

    /** Whether this version must be updated (/check_update). */
    void checkSimInfo(ResultCallback callback);

    /**
     * The accounts last signed in with these SIM cards (/v1/user/ask_account); each argument lists
     * one value per SIM, comma-separated.
     */
    void uploadSimInfo(String imsi, String iccId, String shortIccId, String imei, ResultCallback callback);
}
