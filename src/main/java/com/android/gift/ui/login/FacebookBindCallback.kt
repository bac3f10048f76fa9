/*
 * Reports a Facebook bind outcome: success, an error code, or an exception.
 */
package com.android.gift.ui.login

interface FacebookBindCallback {
    // 绑定成功
    fun bindFacebookSuccess()

    // 绑定失败
    fun bindFacebookError(code: Int)

    // 绑定异常
    fun bindFacebookException(msg: String?, e: Throwable?)
}
