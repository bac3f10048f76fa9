/*
 * Handles the bind-phone flow: it checks whether a number is already in use, requests an SMS code,
 * and submits that code to verify and bind the phone, all through a PhoneVerifyRequests instance.
 * Each request gets its own inner callback that captures the request arguments and relays the
 * outcome to the optional BindPhoneView; nothing happens when the view is null. Successful
 * payloads are read as Gson LinkedTreeMap objects whose numbers are Double. A cast failure is
 * reported through the matching exception method of the view. Besides the view and model
 * references, the calls share no state.
 */
package app.gift.api

import app.api.PhoneVerifyApi
import app.api.PhoneVerifyRequests
import app.net.ResultCallback
import com.android.gift.ui.login.BindPhoneView
import com.google.gson.internal.LinkedTreeMap

class PhoneBindPresenter(view: BindPhoneView?) {
    private val view: BindPhoneView?
    private var phoneModel: PhoneVerifyApi? = PhoneVerifyRequests()

    init {
        this.view = view
    }

    fun checkPhoneUsed(phone: String, countryCode: String) {
        phoneModel?.queryPhoneStatus(phone, countryCode, PhoneUsedCallback(phone, countryCode))
    }

    /**
     * Keeps phone and countryCode so every outcome, including conversion failures, is reported
     * with the number that was queried.
     */
    private inner class PhoneUsedCallback(
        private val phone: String,
        private val countryCode: String
    ) : ResultCallback<Any> {
        override fun onSuccess(code: Int, result: Any?) {
            try {
                // is_used and points are required: a missing value makes the !! throw, which is
                // caught and reported as a data convert exception. user_name, facebook, instagram
                // and whatsapp may be null; for example, an is_used of 1.0 is passed as 1.
                val jsonMap = result as LinkedTreeMap<String, Any>
                if (view != null) {
                    view!!.checkPhoneUsed(
                        phone,
                        (jsonMap["is_used"] as Double?)!!.toInt(),
                        jsonMap["user_name"] as String?,
                        (jsonMap["points"] as Double?)!!.toInt(),
                        jsonMap["facebook"] as String?,
                        jsonMap["instagram"] as String?,
                        jsonMap["whatsapp"] as String?
                    )
                }
            } catch (e: Exception) {
                if (view != null) {
                    view!!.checkPhoneUsedException(phone, countryCode, "Data convert exception.", e)
                }
            }
        }

        override fun onFailure2(code: Int, result: Any?) {
            if (view != null) {
                view!!.checkPhoneUsedErr(phone, countryCode, code)
            }
        }

        /**
         * Unlike the other callbacks here, this override takes errMsg and e as non-null types.
         */
        override fun onException(errMsg: String, e: Throwable) {
            if (view != null) {
                view!!.checkPhoneUsedException(phone, countryCode, errMsg, e)
            }
        }
    }

    fun getVerificationCode(
        countryCode: String,
        photoNumber: String,
        type: Int
    ) {
        phoneModel?.sendSmsCode(countryCode, photoNumber, type, VerificationCodeCallback(photoNumber))
    }

    private inner class VerificationCodeCallback(
        private val phone: String
    ) : ResultCallback<Any> {
        override fun onSuccess(code: Int, result: Any?) {
            try {
                // Parsed exactly like the login presenter's code callback: a count of 5.0 becomes
                // 5, and any missing or non-Double field is reported through
                // getVerificationCodeException with a null message.
                val jsonMap = result as LinkedTreeMap<*, *>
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

    fun bindPhone(
        requestCode: Int,
        phone: String,
        countryCode: String,
        verifyCode: String
    ) {
        // The explicit null check does the same job as the safe calls in the other request
        // methods: with no model, no request is sent.
        if (phoneModel != null) {
            phoneModel!!.verifyPhoneCode(requestCode, phone, countryCode, verifyCode,
                BindPhoneCallback(requestCode, phone, countryCode, verifyCode)
            )
        }
    }

    /**
     * Carries requestCode and verifyCode along with the phone, so the error and exception reports
     * can hand back the exact submission.
     */
    private inner class BindPhoneCallback(
        private val requestCode: Int,
        private val phone: String,
        private val countryCode: String,
        private val verifyCode: String
    ) : ResultCallback<Any> {
        /**
         * The success payload is never inspected, so any successful response is reported as bound.
         */
        override fun onSuccess(code: Int, result: Any?) {
            if (view != null) {
                view!!.bindPhone(requestCode, phone, countryCode)
            }
        }

        /**
         * Only the failure status code is forwarded; the result body is dropped.
         */
        override fun onFailure2(code: Int, result: Any?) {
            if (view != null) {
                view!!.bindPhoneErr(requestCode, verifyCode, phone, countryCode, code)
            }
        }

        override fun onException(errMsg: String, e: Throwable) {
            if (view != null) {
                view!!.bindPhoneException(requestCode, verifyCode, phone, countryCode, errMsg, e)
            }
        }
    }
}
