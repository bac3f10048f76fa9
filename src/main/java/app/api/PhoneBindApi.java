package app.api;

import app.net.ResultCallback;

/**
 * Phone check and binding request API for a phone that belongs to the device's SIM card.
 */
public interface PhoneBindApi {
    /** Checks whether one phone is already used by another account. */
    void queryPhoneBinding(String phone, String imsi, String imei, String simCarrier, String countryCode,
                           ResultCallback callback);

    /** Binds one phone together with the SIM card it belongs to. */
    void bindPhone(int isBind, String phone, String imsi, String imei, String simCarrier, String countryCode,
                   String iccId, ResultCallback callback);
}
