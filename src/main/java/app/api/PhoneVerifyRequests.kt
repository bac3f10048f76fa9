/*
 * Builds string-keyed parameter maps for three phone verification steps: sending an SMS code,
 * checking a code with a bind flag, and asking whether a number is taken. Each map goes to the
 * shared ApiClient instance together with the caller's callback, which alone receives the outcome.
 */
package app.api

import app.net.ApiClient
import app.net.ResultCallback

/**
 * Centralized request creation for phone verification flows.
 */
class PhoneVerifyRequests : PhoneVerifyApi {
    override fun sendSmsCode(
        countryCode: String,
        phoneNumber: String,
        verifyType: Int,
        onResponseCallback: ResultCallback<Any>
    ) {
        val map = HashMap<String, String>()
        map["area"] = countryCode
        map["phone"] = phoneNumber
        map["verify_type"] = verifyType.toString()
        ApiClient.getInstance().getVerifyCode(map, onResponseCallback)
    }

    override fun verifyPhoneCode(
        isBind: Int,
        phoneNumber: String,
        countryCode: String,
        verifyCode: String,
        onResponseCallback: ResultCallback<Any>
    ) {
        val map = HashMap<String, String>()
        // isBind is sent as its decimal text, so 1 becomes "1", and its range is not checked here.
        map["is_bind"] = isBind.toString()
        map["phone"] = phoneNumber
        map["area"] = countryCode
        map["verify_code"] = verifyCode
        ApiClient.getInstance().bindPhone(map, onResponseCallback)
    }

    override fun queryPhoneStatus(
        phoneNumber: String,
        countryCode: String,
        onResponseCallback: ResultCallback<Any>
    ) {
        val map = HashMap<String, String>()
        map["phone"] = phoneNumber
        map["area"] = countryCode
        ApiClient.getInstance().checkPhoneUsed(map, onResponseCallback)
    }
}
