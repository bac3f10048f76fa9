package com.android.gift.ui.account.bindpaypalaccount

/**
 * 绑定 PayPal 账号页视图
 */
interface BindPayPalAccountView {
    /**
     * 检查 PayPal 账号的合法性成功
     */
    fun checkPayPalAccountValiditySuccess()

    /**
     * 检查 PayPal 账号的合法性发生错误
     */
    fun checkPayPalAccountValidityError(errorCode:Int)

    /**
     * 检查 PayPal 账号的合法性发生异常
     */
    fun checkPayPalAccountValidityException(message: String?, exception: Throwable)

    /**
     * 绑定 PayPal 账号成功
     */
    fun bindPayPalAccountSuccess(
        payPalEmail: String, payPalFistName: String,
        payPalLastName: String
    )

    /**
     * 绑定 PayPal 账号发生错误
     */
    fun bindPayPalAccountError(errorCode: Int)

    /**
     * 绑定 PayPal 账号发生异常
     */
    fun bindPayPalAccountException(message: String?, exception: Throwable)
}
