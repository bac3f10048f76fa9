/*
 * Callbacks through which the presenter reports the email-existence check and the gift-card email
 * bind, each as success, error code or exception.
 */
package com.android.gift.ui.account.bindemailaccount

interface BindEmailView {

    fun checkEmailExitsSuccess()

    fun checkEmailExitsError(errorCode: Int)

    fun checkEmailExitsException(s: String?, e: Throwable?)

    fun bindGiftCardEmailSuccess()

    fun bindGiftCardEmailError(errorCode: Int)

    fun bindGiftCardEmailException(s: String?, e: Throwable?)

}
