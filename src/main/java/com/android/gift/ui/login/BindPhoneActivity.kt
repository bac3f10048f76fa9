/*
 * Binds a phone number to the current user with an SMS code. Tapping verify checks the number
 * locally, asks PhoneBindPresenter whether the number is already in use, and only if not requests
 * a code; a countdown then locks the verify button. Tapping confirm sends the number and the code
 * to bind. The presenter answers through the BindPhoneView callbacks below, which close the
 * loading dialog opened before each request, log analytics events and turn error codes into
 * dialogs or toasts. The countdown Disposable and its length are shared by the code callbacks, the
 * timer and onDestroy.
 */
package com.android.gift.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.gift.api.PhoneBindPresenter
import app.util2.AnalyticsTracker
import app.util2.Logger
import app.util2.PreferenceStore
import app.util2.RegexValidator
import com.android.gift.ui.BaseActivity
import com.id.jadiduit.R
import com.tyk.base.net.NetworkTypeEnum
import config.UserManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import netinfo.NetworkUtils

class BindPhoneActivity : BaseActivity(), BindPhoneView {
    /**
     * Countdown length in seconds between code requests. It starts at 60, is replaced by the
     * interval returned in getVerificationCodeSuccess, and is also quoted in the -3011 dialog.
     */
    private var requestVerificationCodeIntervalInSeconds = 60

    private lateinit var mLlBack: LinearLayout
    private lateinit var mBtnVerify: Button
    private lateinit var mEtPhoneNum: EditText
    private lateinit var mEtVerificationCode: EditText
    private lateinit var mBtnConfirm: Button

    /**
     * Subscription of the running countdown. It is lateinit because no timer exists until the
     * first code request succeeds, so each use first checks isInitialized.
     */
    private lateinit var mDisposable: Disposable

    /**
     * Built on first use, which is the first request made through it.
     */
    private val mPresenter by lazy { PhoneBindPresenter(this) }

    override fun getContentView(): Int = R.layout.activity_bind_phone

    override fun onDestroy() {
        // Stops a running countdown so its ticks can no longer write to mBtnVerify after the
        // screen is gone.
        if (::mDisposable.isInitialized) mDisposable.dispose()
        super.onDestroy()
    }

    override fun findView() {
        mLlBack = findViewById(R.id.llayout_back)
        mBtnVerify = findViewById(R.id.btn_verify)
        mEtPhoneNum = findViewById(R.id.et_phone_num)
        mEtVerificationCode = findViewById(R.id.et_verification_code)
        mBtnConfirm = findViewById(R.id.btn_confirm)
    }

    override fun init() {
        var bundle = Bundle()
        bundle.putString("module", "bindphone")
        bundle.putString("page", "codeverifybindphone")
        bundle.putString("event_type", "pageview")
        AnalyticsTracker.getInstance().logEvent("codeverifybindphone_enter", bundle)
    }

    override fun registerListener() {
        mLlBack.setOnClickListener { finish() }

        mBtnVerify.setOnClickListener {
            checkPhone()
        }

        mEtPhoneNum.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Verify is enabled as soon as the field holds any text; the number's format
                    // is only checked on click, in checkPhone.
                    mBtnVerify.isEnabled = s.isNotEmpty()
                }
            }
        })

        mEtVerificationCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    // Confirm needs only a non-empty code; its correctness is judged by the server
                    // and reported through bindPhoneErr.
                    mBtnConfirm.isEnabled = s.isNotEmpty()
                }
            }
        })

        mBtnConfirm.setOnClickListener {
            showLoadingDialog(false)
            val phone = mEtPhoneNum.text.toString()
            // Sends the bind with no local check of number, code or network. The loading dialog
            // opened above is closed by bindPhone, bindPhoneErr or bindPhoneException.
            mPresenter.bindPhone(1, phone, "62", mEtVerificationCode.text.toString())
        }
    }

    /**
     * First step of a code request. It logs the click, then stops with a dialog for numbers
     * RegexValidator rejects or when there is no network. Otherwise it opens a loading dialog that
     * stays up through checkPhoneUsed and verify until a code callback closes it.
     */
    private fun checkPhone() {
        var bundle = Bundle()
        bundle.putString("module", "bindphone")
        bundle.putString("page", "codeverifybindphone")
        bundle.putString("event_type", "click")
        bundle.putString("request_info", mEtPhoneNum.text.toString())
        AnalyticsTracker.getInstance().logEvent("codeverifybindphone_clickverify", bundle)
        // 判断手机号是否合法
        if (!RegexValidator.isPhoneNumber(mEtPhoneNum.text.toString())) {
            showToastDialog(R.string.login_verify_phone_rule)
            return
        }
        // 判断网络状况
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            return
        }

        showLoadingDialog(false)
        mPresenter.checkPhoneUsed(mEtPhoneNum.text.toString(), "62")
    }

    /**
     * Example with the default 60: interval first emits 0 after one second, so the button shows
     * 60, then counts down until it shows 1 at tick 59. The tick with value 60 restores the label,
     * re-enables the button and disposes the timer.
     */
    private fun startCountDownTask() {
        // Disposing any earlier timer keeps two countdowns from writing to the same button.
        if (::mDisposable.isInitialized) mDisposable.dispose()
        // Ticks are produced off the main thread, so observeOn moves them to the main thread
        // before the button is touched.
        mDisposable = Observable.interval(1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val intervalInSeconds = (requestVerificationCodeIntervalInSeconds - it)
                    // Compares the Long tick value against the Int length widened to Long.
                    if (it == requestVerificationCodeIntervalInSeconds.toLong()) {
                        mBtnVerify.text = getString(R.string.activity_verification_code_login_verify)
                        mBtnVerify.isEnabled = true
                        mDisposable.dispose()
                    } else {
                        mBtnVerify.text = intervalInSeconds.toString()
                        mBtnVerify.isEnabled = false
                    }
                }
    }

    /**
     * Reached only from checkPhoneUsed when the status is not 1. The loading dialog from
     * checkPhone is still showing, which is why the offline branch closes it before the network
     * dialog.
     */
    private fun verify() {
        var bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("page", "codeverifybindphone")
        bundle.putString("event_type", "click")
        bundle.putString("request_info", mEtPhoneNum.text.toString())
        AnalyticsTracker.getInstance().logEvent("codeverifybindphone_clickverify", bundle)

        // 判断网络状况
        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            dismissLoadingDialog()
            showNetErrDialog()
            return
        }
        // Answers arrive in getVerificationCodeSuccess, getVerificationCodeError or
        // getVerificationCodeException.
        mPresenter.getVerificationCode("62", mEtPhoneNum.text.toString(), 2)
    }

    /**
     * Success path of confirm. It saves number and country code both in UserManager and in
     * PreferenceStore under curPhone and curSimCountryCode, sets verifyPhone to true and closes
     * the screen; the success toast appears only when code is 1.
     */
    override fun bindPhone(code: Int, phone: String?, countryCode: String?) {
        Logger.info("[bindPhone]${mIsDestroyed}, $code, $phone,$countryCode")
        val ctx = UserManager.getInstance().context
        UserManager.getInstance().phone = phone
        UserManager.getInstance().setSimCountryCode(countryCode)
        PreferenceStore.getInstance(ctx).putString("curPhone", phone)
        PreferenceStore.getInstance(ctx).putString("curSimCountryCode", countryCode)
        PreferenceStore.getInstance(ctx).putBoolean("verifyPhone", true)
        var bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "verifyphonenum")
        bundle.putString("action", "verifyphonenum")
        bundle.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_success", bundle)
        dismissLoadingDialog()
        if (code == 1) {
            toast(R.string.activity_bind_phone_success)
        }
        finish()
    }

    /**
     * The analytics error_type is fixed to networkerror, and the server's errorCode is sent as
     * text.
     */
    override fun bindPhoneErr(status: Int, phone: String?, pageInfo: String?, extra: String?, errorCode: Int) {
        Logger.error("[bindPhoneErr]${mIsDestroyed}, $status, $phone, $pageInfo, $extra, $errorCode")
        var bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "verifyphonenum")
        bundle.putString("action", "verifyphonenum")
        bundle.putString("event_type", "error")
        bundle.putString("page_info", pageInfo)
        bundle.putString("request_info", phone)
        bundle.putString("error_type", "networkerror")
        bundle.putString("error_code", "$errorCode")
        AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_fail", bundle)
        // Analytics are logged even after destruction, but dialogs are skipped once the activity
        // is destroyed.
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            // -3014 and -3015 each get their own verification-code dialog; any other code shows
            // the generic network toast.
            when (errorCode) {
                -3014 -> showToastDialog(R.string.activity_verification_code_login_invalid_verification_code_tips)
                -3015 -> showToastDialog(R.string.activity_verification_code_login_error_verification_code_tips)
                else -> toast(R.string.common_network_err)
            }
        }
    }

    /**
     * Logs the same failure event as bindPhoneErr but with error_type others, errorInfo and the
     * throwable's message, and always ends in the generic toast.
     */
    override fun bindPhoneException(status: Int, phone: String?, pageInfo: String?, extra: String?, errorInfo: String?, throwable: Throwable?) {
        Logger.errorThrowable("[bindPhoneException]${mIsDestroyed}, $status, $phone, $pageInfo, $extra, $errorInfo", throwable)
        var bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "verifyphonenum")
        bundle.putString("action", "verifyphonenum")
        bundle.putString("event_type", "error")
        bundle.putString("page_info", pageInfo)
        bundle.putString("request_info", phone)
        bundle.putString("error_type", "others")
        bundle.putString("error_info", errorInfo)
        bundle.putString("ex_a", throwable?.message)
        AnalyticsTracker.getInstance().logEvent("verifyphonenum_confirm_fail", bundle)
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    override fun checkPhoneUsed(phone: String?, status: Int, referenceInfo: String?, errorCode: Int, pageInfo: String?, verifyInfo: String?, responseInfo: String?) {
        Logger.info("[checkPhoneUsed]${mIsDestroyed}, $phone, $status, $referenceInfo, $errorCode, $pageInfo, $verifyInfo, $responseInfo")
        if (!mIsDestroyed) {
            // Status 1 ends the flow with the exist message and requests no code. Any other status
            // continues to verify with the loading dialog still open.
            if (status == 1) {
                dismissLoadingDialog()
                var bundle = Bundle()
                bundle.putString("module", "account")
                bundle.putString("page", "verifyphonenum")
                bundle.putString("action", "verifyphonenum")
                bundle.putString("event_type", "pageview")
                bundle.putString("request_info", phone)
                AnalyticsTracker.getInstance().logEvent("phonechecknotice_toast", bundle)
                toast(R.string.login_verify_bind_phone_exist_words)
            } else {
                verify()
            }
        }
    }

    override fun checkPhoneUsedErr(phone: String?, pageInfo: String?, errorCode: Int) {
        Logger.error("[checkPhoneUsedErr]${mIsDestroyed}, $phone, $pageInfo, $errorCode")
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    override fun checkPhoneUsedException(phone: String?, pageInfo: String?, requestInfo: String?, throwable: Throwable?) {
        Logger.errorThrowable("[checkPhoneUsedErr]${mIsDestroyed}, $phone, $pageInfo, $requestInfo", throwable)
        if (!mIsDestroyed) {
            dismissLoadingDialog()
            toast(R.string.common_network_err)
        }
    }

    override fun getVerificationCodeError(errorCode: Int, photoNumber: String) {
        var bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("page", "codeverifylogin")
        bundle.putString("event_type", "error")
        bundle.putString("request_info", photoNumber)
        bundle.putString("error_type", "others")
        bundle.putString("error_code", "$errorCode")
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_getcode_fail", bundle)
        dismissLoadingDialog()
        // -3011 reports the current countdown length in its dialog, while -3012 and -1004 show
        // fixed dialogs; unlisted codes fall back to the network toast.
        when (errorCode) {
            -3011 -> showToastDialog(getString(R.string.login_verify_request_too_often, "$requestVerificationCodeIntervalInSeconds"))
            -3012 -> showToastDialog(R.string.login_verify_request_too_much)
            -1004 -> showToastDialog(R.string.activity_verification_code_login_no_such_account_found_tips)
            -1012 -> {
                // Only the first -1012 while the flag is unset records today's date, formatted
                // yyyy-MM-dd in the default locale, so later ones keep the earlier date; nothing
                // here clears the flag.
                if (!PreferenceStore.getInstance(this).getBoolean("is_verification_code_login_too_many_errors")) {
                    val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
                    PreferenceStore.getInstance(this).putString("verification_code_login_error_date", date)
                    PreferenceStore.getInstance(this).putBoolean("is_verification_code_login_too_many_errors", true)
                }
                showToastDialog(R.string.activity_verification_code_login_too_many_error_times_tips)
            }
            else -> toast(R.string.common_network_err)
        }
    }

    override fun getVerificationCodeException(pageInfo: String?, throwable: Throwable?, photoNumber: String) {
        var bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("page", "codeverifylogin")
        bundle.putString("event_type", "error")
        bundle.putString("error_type", "others")
        // Sends the whole stack trace as error_info; Log.getStackTraceString turns a null
        // throwable into an empty string.
        bundle.putString("error_info", Log.getStackTraceString(throwable))
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_getcode_fail", bundle)
        dismissLoadingDialog()
        toast(R.string.common_network_err)
    }

    override fun getVerificationCodeSuccess(responseCode: Int, intervalInSeconds: Int, photoNumber: String) {
        val bundle = Bundle()
        bundle.putString("module", "login")
        bundle.putString("page", "codeverifybindphone")
        bundle.putString("event_type", "others")
        bundle.putString("request_info", photoNumber)
        bundle.putString("response_info", "$responseCode")
        AnalyticsTracker.getInstance().logEvent("codeverifybindphone_getcode_success", bundle)
        dismissLoadingDialog()
        // Example: if the server returns 30, the next countdown runs from 30 down to 1 and a later
        // -3011 dialog quotes 30.
        if (requestVerificationCodeIntervalInSeconds != intervalInSeconds) {
            requestVerificationCodeIntervalInSeconds = intervalInSeconds
        }
        // Runs on every success, restarting any countdown already in progress.
        startCountDownTask()
        // Codes 8 and 9 add a dialog about remaining SMS; other codes show nothing extra.
        when (responseCode) {
            8 -> showToastDialog(R.string.login_verify_sms_remain_2)
            9 -> showToastDialog(R.string.login_verify_sms_remain_1)
            else -> {
            }
        }
    }

    companion object {
        /**
         * Launches with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }
    }
}
