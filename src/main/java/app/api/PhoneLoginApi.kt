package app.api

import app.net.ResultCallback

/**
 * Phone login request API.
 */
interface PhoneLoginApi {
    /** Sends one SMS verification code. */
    fun sendSmsCode(
        countryCode: String,
        phoneNumber: String,
        verifyType: Int,
        onResponseCallback: ResultCallback<Any>
    )

    /** Logs in by phone number and verification code. */
    fun loginWithPhone(
        loginType: Int,
        phoneNumber: String,
        countryCode: String,
        needSms: Int,
        verificationCode: String,
        onResponseCallback: ResultCallback<Any>
    )
}
