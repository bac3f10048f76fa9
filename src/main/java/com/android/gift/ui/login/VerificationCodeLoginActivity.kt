/*
 * Drives a two-step phone login: request an SMS code, then submit it, with a resend countdown in
 * between. Clicks route verify and confirm to LoginPresenter2 through LoginContract, which answers
 * through the VerificationCodeView overrides, and every step and outcome logs an analytics event.
 * verify stores the number in photoNumber, and confirm needs it, so confirm does nothing until
 * verify has run. A successful code request starts CountDownTask, which keeps the verify button
 * disabled while it shows the remaining seconds; the phone watcher also leaves the button disabled
 * while the task runs. A successful login saves the session in UserManager and PreferenceStore,
 * then replaces the task with MainActivity.
 */
package com.android.gift.ui.login

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.gift.api.LoginContract
import app.gift.api.LoginPresenter2
import app.util2.AnalyticsTracker
import app.util2.PreferenceStore
import app.util2.RegexValidator
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.main.MainActivity
import com.id.jadiduit.R
import com.tyk.base.net.NetworkTypeEnum
import config.UserManager
import netinfo.NetworkUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VerificationCodeLoginActivity : BaseActivity(), View.OnClickListener, VerificationCodeView {
    /**
     * Created in init; every request goes through it, and its results come back through the
     * VerificationCodeView overrides below.
     */
    private var presenter: LoginContract? = null
    /**
     * Length of the resend countdown in seconds. It starts at 60, is replaced by the interval the
     * server returns on a successful code request, and is also shown in the -3011 message.
     */
    private var requestVerificationCodeIntervalInSeconds = 60
    /**
     * Null until the first successful code request; its status decides whether the verify button
     * may be enabled.
     */
    private var countDownTask: CountDownTask? = null
    /**
     * Phone number from the last verify click, kept so that confirm logs in with the number the
     * code was sent to, not whatever the field holds now.
     */
    private var photoNumber: String? = null

    private var llBack: LinearLayout? = null
    private var etPhoneNumber: EditText? = null
    private var etVerificationCode: EditText? = null
    private var btnVerify: Button? = null
    private var btnConfirm: Button? = null

    /**
     * One watcher class serves both inputs; viewId picks which button the text controls.
     */
    private inner class PhoneInputWatcher(private val viewId: Int) : TextWatcher {
        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            when (viewId) {
                // Verify is enabled only for non-empty text while no countdown runs, so typing
                // during a countdown cannot re-enable it; a task whose status is RUNNING keeps it
                // disabled.
                R.id.activity_verification_code_login_input_phone_number -> if (s != null && btnVerify != null) {
                    btnVerify?.isEnabled = s.isNotEmpty() &&
                        (countDownTask == null || countDownTask?.status == AsyncTask.Status.FINISHED)
                }
                R.id.activity_verification_code_login_input_verification_code -> if (s != null && btnConfirm != null) {
                    // Confirm only needs non-empty text; the four-character check happens in
                    // confirm.
                    btnConfirm?.isEnabled = s.isNotEmpty()
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Counts down once per second on a background thread, while the UI callbacks update the verify
     * button on the main thread.
     */
    private inner class CountDownTask(private var remainingSeconds: Int) :
        AsyncTask<Void, Int?, Boolean>() {
        override fun onPreExecute() {
            super.onPreExecute()
            // 重置验证码按钮
            if (btnVerify != null) {
                btnVerify?.isEnabled = false
                // Shows the starting value, for example 60, before the first second passes.
                btnVerify?.text = remainingSeconds.toString()
            }
        }

        override fun doInBackground(vararg voids: Void?): Boolean? {
            while (remainingSeconds > 0) {
                // Cancellation is checked only once per second; cancel(true) from onDestroy
                // interrupts the sleep, and the next pass through the loop returns false.
                if (isCancelled) {
                    return false
                }

                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                }

                // Decrements before publishing, so a 60-second run shows 59, 58 … 0 and then
                // returns true.
                remainingSeconds--
                val remaining = remainingSeconds
                publishProgress(remaining)
            }
            return true
        }

        override fun onProgressUpdate(vararg values: Int?) {
            super.onProgressUpdate(*values)
            // 更新验证码按钮
            if (btnVerify != null) {
                // values[0] is the remaining-seconds count published by doInBackground.
                btnVerify?.text = values[0].toString()
            }
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if (result != null) {
                val ok = result
                if (btnVerify != null) {
                    // Only a completed countdown re-enables the button; the label returns to the
                    // verify text in both cases.
                    if (ok) {
                        btnVerify?.isEnabled = true
                    }
                    btnVerify?.text = getString(R.string.activity_verification_code_login_verify)
                }
            }
        }
    }

    override fun getContentView(): Int = R.layout.activity_verification_code_login

    override fun init() {
        var bun = Bundle()
        bun.putString("module", "login")
        bun.putString("page", "codeverifylogin")
        bun.putString("event_type", "pageview")
        // Logs the page view each time init runs, then creates the presenter that handles code
        // requests and login.
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_enter", bun)
        presenter = LoginPresenter2(this)
    }

    override fun findView() {
        llBack = findViewById(R.id.llayout_back)
        etPhoneNumber = findViewById(R.id.activity_verification_code_login_input_phone_number)
        etVerificationCode = findViewById(R.id.activity_verification_code_login_input_verification_code)
        btnVerify = findViewById(R.id.activity_verification_code_login_verify)
        btnConfirm = findViewById(R.id.activity_verification_code_login_confirm)
    }

    override fun registerListener() {
        // Views are null if findView did not find them; each check skips that listener instead of
        // failing.
        if (llBack != null) {
            llBack?.setOnClickListener(this)
        }

        if (etPhoneNumber != null) {
            etPhoneNumber?.addTextChangedListener(PhoneInputWatcher(R.id.activity_verification_code_login_input_phone_number))
        }
        if (etVerificationCode != null) {
            etVerificationCode?.addTextChangedListener(PhoneInputWatcher(R.id.activity_verification_code_login_input_verification_code))
        }

        if (btnVerify != null) {
            btnVerify?.setOnClickListener(this)
        }
        if (btnConfirm != null) {
            btnConfirm?.setOnClickListener(this)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        val vId = v.id
        when (vId) {
            R.id.llayout_back -> {
                var bun0 = Bundle()
                bun0.putString("module", "login")
                bun0.putString("page", "codeverifylogin")
                bun0.putString("event_type", "click")
                bun0.putString("page_action", "click_backbtn")
                AnalyticsTracker.getInstance().logEvent("codeverifylogin_backward", bun0)
                finish()
            }
            R.id.activity_verification_code_login_verify -> verify()
            R.id.activity_verification_code_login_confirm -> confirm()
        }
    }

    override fun onBackPressed() {
        // super handles the back action first; the page_action click_systemcontrol separates the
        // system back key from the on-screen back button, which logs click_backbtn.
        super.onBackPressed()
        var bun0 = Bundle()
        bun0.putString("module", "login")
        bun0.putString("page", "codeverifylogin")
        bun0.putString("event_type", "click")
        bun0.putString("page_action", "click_systemcontrol")
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_backward", bun0)
    }

    private fun verify() {
        if (etPhoneNumber == null) {
            return
        }

        val phoneNumber = etPhoneNumber!!.text.toString()
        // Stored before validation, so even a number rejected below replaces the one confirm will
        // use.
        photoNumber = phoneNumber
        if (null == photoNumber) {
            return
        }
        var bun0 = Bundle()
        bun0.putString("module", "login")
        bun0.putString("page", "codeverifylogin")
        bun0.putString("event_type", "click")
        // The raw typed number is logged as request_info even when it fails the check below.
        bun0.putString("request_info", phoneNumber)
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_clickverify", bun0)
        if (!RegexValidator.isPhoneNumber(phoneNumber)) {
            showToastDialog(R.string.login_verify_phone_rule)
            return
        }

        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            return
        }

        // The loading dialog stays up until one of the three verification-code callbacks dismisses
        // it.
        showLoadingDialog(false)
        // Country code "62" and type 1 are fixed for the code request; the presenter answers
        // through getVerificationCodeSuccess, getVerificationCodeError or
        // getVerificationCodeException.
        presenter?.getVerificationCode("62", phoneNumber, 1)
    }

    override fun getVerificationCodeSuccess(
        code: Int,
        requestVerificationCodeIntervalInSeconds: Int,
        photoNumber: String
    ) {
        var bun1 = Bundle()
        bun1.putString("module", "login")
        bun1.putString("page", "codeverifylogin")
        bun1.putString("event_type", "others")
        bun1.putString("request_info", photoNumber)
        bun1.putString("response_info", code.toString())
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_getcode_success", bun1)
        dismissLoadingDialog()
        // Adopts the server's interval, so a returned 90 replaces the default 60 for this
        // countdown and for later -3011 messages.
        if (this.requestVerificationCodeIntervalInSeconds != requestVerificationCodeIntervalInSeconds) {
            this.requestVerificationCodeIntervalInSeconds = requestVerificationCodeIntervalInSeconds
        }
        startCountDownTask()
        // Success codes 8 and 9 also show their remaining-SMS tips; other success codes only start
        // the countdown.
        when (code) {
            8 ->
                showToastDialog(R.string.login_verify_sms_remain_2)
            9 ->
                showToastDialog(R.string.login_verify_sms_remain_1)
        }
    }

    override fun getVerificationCodeError(code: Int, photoNumber: String) {
        var bun2 = Bundle()
        bun2.putString("module", "login")
        bun2.putString("page", "codeverifylogin")
        bun2.putString("event_type", "error")
        bun2.putString("request_info", photoNumber)
        bun2.putString("error_type", "others")
        bun2.putString("error_code", code.toString())
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_getcode_fail", bun2)
        dismissLoadingDialog()
        when (code) {
            -3012 -> {
                showToastDialog(R.string.login_verify_request_too_much)
            }
            -3011 -> {
                // The message is filled with the interval from the last successful request, or 60
                // if none has succeeded yet.
                showToastDialog(
                    getString(
                        R.string.login_verify_request_too_often,
                        requestVerificationCodeIntervalInSeconds.toString()
                    )
                )
            }
            -1012 -> {
                // The date and the flag are written only while the flag is unset, so later -1012
                // errors keep the date stored the first time.
                if (!PreferenceStore.getInstance(this@VerificationCodeLoginActivity)
                        .getBoolean("is_verification_code_login_too_many_errors")
                ) {
                    // 获取当前日期
                    val sdf = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    )
                    val currentDate = Date()
                    val errorDate = sdf.format(currentDate)
                    PreferenceStore.getInstance(this@VerificationCodeLoginActivity)
                        .putString("verification_code_login_error_date", errorDate)
                    PreferenceStore.getInstance(this@VerificationCodeLoginActivity)
                        .putBoolean(
                            "is_verification_code_login_too_many_errors",
                            true
                        )
                }
                showToastDialog(R.string.activity_verification_code_login_too_many_error_times_tips)
            }
            -1004 -> {
                showToastDialog(R.string.activity_verification_code_login_no_such_account_found_tips)
            }
            else -> {
                // Any other error code is shown as the generic network error toast.
                toast(R.string.common_network_err)
            }
        }
    }

    override fun getVerificationCodeException(
        msg: String?,
        e: Throwable?,
        photoNumber: String
    ) {
        var bun2 = Bundle()
        bun2.putString("module", "login")
        bun2.putString("page", "codeverifylogin")
        bun2.putString("event_type", "error")
        bun2.putString("error_type", "others")
        // The stack trace of e goes into error_info; unlike the error callback, no request_info is
        // logged here.
        bun2.putString("error_info", Log.getStackTraceString(e))
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_getcode_fail", bun2)
        dismissLoadingDialog()
        toast(R.string.common_network_err)
    }

    private fun confirm() {
        if (null == etVerificationCode) {
            return
        }
        // Copied into a local so the null check holds for the call below; null means verify has
        // not been clicked yet, and the click is ignored.
        val photoNumber = this.photoNumber
        if (null == photoNumber) {
            return
        }

        val verificationCode = etVerificationCode!!.text.toString()
        var bun2 = Bundle()
        bun2.putString("module", "login")
        bun2.putString("page", "codeverifylogin")
        bun2.putString("event_type", "click")
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_confirm", bun2)
        // The code must pass RegexValidator.isFourChars before any request is made.
        if (!RegexValidator.isFourChars(verificationCode)) {
            showToastDialog(R.string.activity_verification_code_login_confirm_invalid_verification_code)
            return
        }

        if (NetworkUtils.getNetworkType(this) == NetworkTypeEnum.NO_NETWORK) {
            showNetErrDialog()
            return
        }

        showLoadingDialog(false)
        // Logs in with the number saved by verify, the fixed country code "62" and login type 2;
        // the result arrives in loginSuccess, loginError or loginException.
        presenter?.login(
            0,
            photoNumber,
            "62",
            2,
            verificationCode
        )
    }

    override fun loginSuccess(
        token: String,
        userId: String,
        userName: String,
        loginType: Int,
        phoneNumber: String,
        registerCountry: String
    ) {
        var bun3 = Bundle()
        bun3.putString("module", "login")
        bun3.putString("page", "codeverifylogin")
        bun3.putString("event_type", "others")
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_confirm_success", bun3)
        dismissLoadingDialog()
        // 记录数据
        UserManager.getInstance().token = token
        UserManager.getInstance().userId = userId
        UserManager.getInstance().userName = userName
        UserManager.getInstance().loginType = loginType
        UserManager.getInstance().phoneNumber = phoneNumber
        UserManager.getInstance().setRegisterCountry(registerCountry)
        PreferenceStore.getInstance(this)
            .putString("token", token)
        PreferenceStore.getInstance(this)
            .putString("userId", userId)
        PreferenceStore.getInstance(this)
            .putString("userName", userName)
        PreferenceStore.getInstance(this)
            .putInt("loginType", loginType)
        PreferenceStore.getInstance(this)
            .putString("curPhone", phoneNumber)
        PreferenceStore.getInstance(this)
            .putBoolean("verifyPhone", true)
        PreferenceStore.getInstance(this)
            .putString("key_user_register_country", registerCountry)
        val intent = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes this activity and everything beneath it, so pressing
        // back in MainActivity does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        finish()
    }

    override fun loginError(code: Int, verificationCode: String) {
        var bun3 = Bundle()
        bun3.putString("module", "login")
        bun3.putString("page", "codeverifylogin")
        bun3.putString("event_type", "error")
        bun3.putString("error_type", "others")
        bun3.putString("error_code", code.toString())
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_confirm_fail", bun3)
        dismissLoadingDialog()
        // -3014 and -3015 get their own verification-code tips; every other code falls back to the
        // generic network error toast.
        when(code){
            -3014->{
                showToastDialog(R.string.activity_verification_code_login_invalid_verification_code_tips)
            }
            -3015->{
                showToastDialog(R.string.activity_verification_code_login_error_verification_code_tips)
            }
            else -> {
                toast(R.string.common_network_err)
            }
        }
    }

    override fun loginException(msg: String?, e: Throwable?, verificationCode: String) {
        var bun3 = Bundle()
        bun3.putString("module", "login")
        bun3.putString("page", "codeverifylogin")
        bun3.putString("event_type", "error")
        bun3.putString("error_type", "others")
        bun3.putString("error_info", Log.getStackTraceString(e))
        AnalyticsTracker.getInstance().logEvent("codeverifylogin_confirm_fail", bun3)
        dismissLoadingDialog()
        toast(R.string.common_network_err)
    }

    private fun startCountDownTask() {
        // A new task is created each time because an AsyncTask can execute only once.
        countDownTask = CountDownTask(requestVerificationCodeIntervalInSeconds)
        countDownTask!!.execute()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates the button after the activity is gone.
        cancelCountDownTask()
    }

    private fun cancelCountDownTask() {
        // cancel(true) also interrupts the running thread, which wakes doInBackground from its
        // sleep.
        if (countDownTask != null && !countDownTask!!.isCancelled) {
            countDownTask!!.cancel(true)
        }
    }
}
