/*
 * Builds a fresh parameter map for each login-screen request and passes it to ApiClient with the
 * caller's callback. login always sends login_type and app_type, and adds the SIM fields only when
 * a SimInfo is given.
 */
package app.api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;
import app.telephony.SimInfo;

/**
 * Sends logins to /v1/user/login and inviter lookups to /v1/invitation/inviter. Values left null
 * by the caller are not sent.
 */
public class LoginApiImpl implements LoginApi {
    @Override
    public void submitInvitationCode(String invitationCode, ResultCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        // Put directly, not through putIfNotNull, so a null code is still stored under this key.
        params.put("invitation_code", invitationCode);
        ApiClient.getInstance().getInviterInfo(params, callback);
    }

    @Override
    public void login(int loginType, String userName, String invitationCode, SimInfo simInfo, int appType, String channel,
                      ResultCallback callback) {
        // Example: loginType 2, appType 1, a user name, and null channel, invitationCode and
        // simInfo send only login_type=2, app_type=1 and user_name.
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", String.valueOf(loginType));
        params.put("app_type", String.valueOf(appType));
        putIfNotNull(params, "channel", channel);
        putIfNotNull(params, "user_name", userName);
        putIfNotNull(params, "invitation_code", invitationCode);
        if (simInfo != null) {
            // The SIM login screen keeps the phone number bound to the SIM in simSerialNumber.
            putIfNotNull(params, "phone", simInfo.getSimSerialNumber());
            putIfNotNull(params, "imsi", simInfo.getSubscriberId());
            putIfNotNull(params, "imei", simInfo.getDeviceId());
            putIfNotNull(params, "iccid", simInfo.getIccId());
            putIfNotNull(params, "carrier", simInfo.getCarrierName());
            putIfNotNull(params, "country", simInfo.getCountryIso());
            // mcc and mnc are never dropped once simInfo is present, unlike the string fields
            // above them.
            params.put("mcc", String.valueOf(simInfo.getMcc()));
            params.put("mnc", String.valueOf(simInfo.getMnc()));
        }
        ApiClient.getInstance().getInitData(params, callback);
    }

    /**
     * Leaves the key absent instead of mapping it to null. An empty string is not null, so it is
     * still sent.
     */
    private static void putIfNotNull(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
