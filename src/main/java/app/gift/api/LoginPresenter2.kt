/*
 * Forwards SMS-code and phone-login requests to a PhoneLoginRequests instance and relays each
 * asynchronous outcome to an optional VerificationCodeView. Every call creates a fresh inner
 * callback that captures that request's arguments, so each result reaches the view tagged with the
 * phone number or verification code it belongs to. A successful payload is cast to a Gson
 * LinkedTreeMap and its fields are read from it. A cast or parsing failure goes to the view's
 * exception method, the same as a reported exception, while onFailure2 goes to its error method.
 * Every callback does nothing when the view is null.
 */
package app.gift.api

import app.api.PhoneLoginApi
import app.api.PhoneLoginRequests
import app.net.ResultCallback
import com.android.gift.ui.login.VerificationCodeView
import com.google.gson.internal.LinkedTreeMap

class LoginPresenter2(view: VerificationCodeView?) : LoginContract {
    private val view: VerificationCodeView?
    private var loginModel: PhoneLoginApi? = PhoneLoginRequests()

    init {
        this.view = view
    }

    override fun getVerificationCode(countryCode: String, photoNumber: String, type: Int) {
        loginModel?.sendSmsCode(countryCode, photoNumber, type, PhotoCodeCallback(photoNumber))
    }

    override fun login(requestCode: Int, photoNumber: String, countryCode: String, loginType: Int, verificationCode: String) {
        loginModel?.loginWithPhone(requestCode, photoNumber, countryCode, loginType, verificationCode, LoginCallback(loginType, photoNumber, verificationCode))
    }

    /**
     * Captures the phone number so success, error and exception reports name the number the code
     * was sent to.
     */
    private inner class PhotoCodeCallback(
        private val phone: String
    ) : ResultCallback<Any> {
        override fun onSuccess(code: Int, result: Any?) {
            try {
                // A result that is not a map, or a count or sms_interval that is missing or not a
                // Double, throws here and is reported through getVerificationCodeException with a
                // null message.
                val jsonMap = result as LinkedTreeMap<*, *>
                // JSON numbers arrive as Double, so a count of 3.0 becomes 3; toInt truncates, so
                // 2.9 would become 2.
                val totalCount = (jsonMap["count"] as Double).toInt()
                val smsInterval = (jsonMap["sms_interval"] as Double).toInt()
                if (view != null) {
                    view!!.getVerificationCodeSuccess(totalCount, smsInterval, phone)
                }
            } catch (e: Exception) {
                if (view != null) {
                    view!!.getVerificationCodeException(null, e, phone)
                }
            }
        }

        /**
         * Only the status code reaches the view; the failure payload is ignored.
         */
        override fun onFailure2(code: Int, result: Any?) {
            if (view != null) {
                view!!.getVerificationCodeError(code, phone)
            }
        }

        override fun onException(msg: String?, e: Throwable?) {
            if (view != null) {
                view!!.getVerificationCodeException(msg, e, phone)
            }
        }
    }

    private inner class LoginCallback(
        private val loginType: Int,
        private val phone: String,
        private val verificationCode: String
    ) : ResultCallback<Any> {
        /**
         * token, uid, username and register_country must all be present Strings; a missing key or
         * a numeric uid fails its cast and is caught below.
         */
        override fun onSuccess(code: Int, result: Any?) {
            try {
                val jsonMap = result as LinkedTreeMap<*, *>
                val token = jsonMap["token"] as String
                val userId = jsonMap["uid"] as String
                val userName = jsonMap["username"] as String
                val registerCountry = jsonMap["register_country"] as String
                if (view != null) {
                    view!!.loginSuccess(token, userId, userName, loginType, phone, registerCountry)
                }
            } catch (e: Exception) {
                if (view != null) {
                    // Login exceptions and errors report the verification code that was submitted,
                    // not the phone number.
                    view!!.loginException(null, e, verificationCode)
                }
            }
        }

        override fun onFailure2(code: Int, result: Any?) {
            if (view != null) {
                view!!.loginError(code, verificationCode)
            }
        }

        override fun onException(msg: String?, e: Throwable?) {
            if (view != null) {
                view!!.loginException(msg, e, verificationCode)
            }
        }
    }
}
