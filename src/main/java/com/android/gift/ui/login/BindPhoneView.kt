package com.android.gift.ui.login

/**
 * Shares the verification-code callback names with VerificationCodeView, but here msg and e are
 * non-null in the exception callbacks.
 */
interface BindPhoneView {
    // 绑定回调
    fun bindPhoneErr(
        code: Int, phoneNumber: String, countryCode: String,
        verificationCode: String, isFacebook: Int
    )

    // 绑定回调
    fun bindPhone(code: Int, verificationCode: String, phoneNumber: String)

    // 绑定回调
    fun bindPhoneException(
        code: Int, phoneNumber: String, countryCode: String,
        verificationCode: String, msg: String, e: Throwable
    )

    // 获取验证码回调
    fun getVerificationCodeSuccess(
        code: Int,
        requestVerificationCodeIntervalInSeconds: Int,
        photoNumber: String
    )

    // 获取验证码回调
    fun getVerificationCodeError(code: Int, photoNumber: String)

    // 获取验证码回调
    fun getVerificationCodeException(
        msg: String,
        e: Throwable,
        photoNumber: String
    )

    fun checkPhoneUsed(
        accessToken: String,
        loginType: Int,
        userId: String,
        userName: String,
        loginId: String,
        loginPassword: String,
        phoneNumber: String
    )

    /**
     * Error and exception variants of checkPhoneUsed carry the access token and phone number, not
     * the full account fields.
     */
    fun checkPhoneUsedErr(accessToken: String, phoneNumber: String, loginType: Int)

    fun checkPhoneUsedException(accessToken: String, phoneNumber: String, phoneCode: String, throwable: Throwable)
}
