package app.api

import app.net.ResultCallback

/**
 * Phone verification request API.
 */
interface PhoneVerifyApi {
    /** Sends one SMS verification code. */
    fun sendSmsCode(
        countryCode: String,
        phoneNumber: String,
        verifyType: Int,
        onResponseCallback: ResultCallback<Any>
    )

    /** Verifies one SMS code and performs the requested phone action. */
    fun verifyPhoneCode(
        isBind: Int,
        phoneNumber: String,
        countryCode: String,
        verifyCode: String,
        onResponseCallback: ResultCallback<Any>
    )

    /** Checks whether one phone is already used. */
    fun queryPhoneStatus(
        phoneNumber: String,
        countryCode: String,
        onResponseCallback: ResultCallback<Any>
    )
}
