package com.android.gift.ui.login

/**
 * Implemented by VerificationCodeLoginActivity. As in BindPhoneView, msg and e may be null in
 * both exception callbacks.
 */
interface VerificationCodeView {
    /** 验证码登录回调 */
    // 验证码登录成功
    fun loginSuccess(
        token: String,
        userId: String,
        userName: String,
        loginType: Int,
        phoneNumber: String,
        registerCountry: String
    )

    // 验证码登录失败
    fun loginError(code: Int, verificationCode: String)

    // 验证码登录异常
    fun loginException(msg: String?, e: Throwable?, verificationCode: String)

    /** 获取验证码回调 */
    // 获取验证码成功
    fun getVerificationCodeSuccess(
        code: Int,
        requestVerificationCodeIntervalInSeconds: Int,
        photoNumber: String
    )

    // 获取验证码失败
    fun getVerificationCodeError(code: Int, photoNumber: String)

    // 获取验证码异常
    fun getVerificationCodeException(
        msg: String?,
        e: Throwable?,
        photoNumber: String
    )
}
