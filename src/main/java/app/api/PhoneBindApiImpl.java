package app.api;

import java.util.HashMap;

import app.net.ApiClient;
import app.net.ResultCallback;

/**
 * Sends the SIM phone check to /v1/user/phone_used and the binding to /v1/user/verify_phone.
 */
public class PhoneBindApiImpl implements PhoneBindApi {
    @Override
    public void queryPhoneBinding(String phone, String imsi, String imei, String simCarrier, String countryCode,
                                  ResultCallback callback) {
        // The check needs only the phone and its area, the same keys PhoneVerifyRequests sends.
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("area", countryCode);
        ApiClient.getInstance().checkPhoneUsed(params, callback);
    }

    @Override
    public void bindPhone(int isBind, String phone, String imsi, String imei, String simCarrier, String countryCode,
                          String iccId, ResultCallback callback) {
        // No SMS code here: the SIM card the phone belongs to is sent in its place.
        HashMap<String, String> params = new HashMap<>();
        params.put("is_bind", String.valueOf(isBind));
        params.put("phone", phone);
        params.put("area", countryCode);
        params.put("imsi", imsi);
        params.put("imei", imei);
        params.put("iccid", iccId);
        params.put("sim_carrier", simCarrier);
        ApiClient.getInstance().bindPhone(params, callback);
    }
}
