/*
 * Turns phone-login calls into string-keyed parameter maps and hands each map, with the caller's
 * callback, to the shared ApiClient instance. Integer arguments are sent as decimal text, and
 * results reach the caller only through that callback.
 */
package app.api

import app.net.ApiClient
import app.net.ResultCallback

/**
 * Centralized request creation for phone login flows.
 */
class PhoneLoginRequests : PhoneLoginApi {
    override fun sendSmsCode(
        countryCode: String,
        phoneNumber: String,
        verifyType: Int,
        onResponseCallback: ResultCallback<Any>
    ) {
        // The country code goes under "area", and a verifyType of 2 is sent as "2".
        val map = HashMap<String, String>()
        map["area"] = countryCode
        map["phone"] = phoneNumber
        map["verify_type"] = verifyType.toString()
        ApiClient.getInstance().getVerifyCode(map, onResponseCallback)
    }

    override fun loginWithPhone(
        loginType: Int,
        phoneNumber: String,
        countryCode: String,
        needSms: Int,
        verificationCode: String,
        onResponseCallback: ResultCallback<Any>
    ) {
        val map = HashMap<String, String>()
        map["login_type"] = loginType.toString()
        map["phone"] = phoneNumber
        map["area"] = countryCode
        map["need_sms"] = needSms.toString()
        map["verify_code"] = verificationCode
        ApiClient.getInstance().getShareList(map, onResponseCallback)
    }
}
