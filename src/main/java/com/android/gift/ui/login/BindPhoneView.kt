package com.android.gift.ui.login

/**
 * Shares the verification-code callback names with VerificationCodeView; as there, msg and e may
 * be null in the exception callbacks. Implemented by BindPhoneActivity, called by
 * PhoneBindPresenter.
 */
interface BindPhoneView {
    // 绑定回调
    fun bindPhoneErr(
        code: Int, verificationCode: String?, phoneNumber: String?,
        countryCode: String?, errorCode: Int
    )

    // 绑定回调
    fun bindPhone(code: Int, phoneNumber: String?, countryCode: String?)

    // 绑定回调
    fun bindPhoneException(
        code: Int, verificationCode: String?, phoneNumber: String?,
        countryCode: String?, msg: String?, e: Throwable?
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
        msg: String?,
        e: Throwable?,
        photoNumber: String
    )

    fun checkPhoneUsed(
        phoneNumber: String?,
        isUsed: Int,
        userName: String?,
        points: Int,
        facebook: String?,
        instagram: String?,
        whatsapp: String?
    )

    /**
     * Error and exception variants of checkPhoneUsed carry the phone number and country code, not
     * the full account fields.
     */
    fun checkPhoneUsedErr(phoneNumber: String?, countryCode: String?, errorCode: Int)

    fun checkPhoneUsedException(phoneNumber: String?, countryCode: String?, msg: String?, throwable: Throwable?)
}
