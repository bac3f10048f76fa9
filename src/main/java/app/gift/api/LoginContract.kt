/*
 * Declares the phone-login operations: requesting an SMS verification code and logging in.
 */
package app.gift.api

interface LoginContract {
    fun getVerificationCode(countryCode: String, photoNumber: String, type: Int)
    fun login(requestCode: Int, photoNumber: String, countryCode: String, loginType: Int, verificationCode: String)
}
