/*
 * Collects a PayPal email plus first and last name, checks them locally, then runs a two-step
 * server flow through the presenter. onClick validates the fields and calls
 * checkPayPalAccountValidity. When that succeeds, a confirm dialog opens, and its confirm button
 * calls bindPayPalAccount. Each presenter call is preceded by a loading dialog, and every result
 * callback dismisses it. A successful bind keeps the email in UserManager and PreferenceStore,
 * then finishes. Each stage logs an analytics event tagged module exchange, page paypalsheet and
 * action bindpaypal, while text watchers show or hide the per-field error labels as the user
 * types.
 */
package com.android.gift.ui.account.bindpaypalaccount

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.AnalyticsTracker
import app.util2.KeyboardHelper
import app.util2.PreferenceStore
import app.util2.RegexValidator
import config.UserManager
import com.android.gift.ui.BaseActivity
import presenter.BindPayPalAccountPresenter
import presenter.BindPayPalAccountPresenterImpl
import com.android.gift.widget.RewardDialog
import com.id.jadiduit.R

/**
 * 绑定 PayPal 账号页
 */
class BindPayPalAccountActivity : BaseActivity(), BindPayPalAccountView, View.OnClickListener {
    companion object {
        /**
         * Inclusive cap on first and last name length: 128 characters passes, 129 shows the
         * word-limit tip. Names are not trimmed, so surrounding spaces count toward it.
         */
        const val FIELD_MAX_LIMITED_WORD = 128
    }

    private var tietEmail: EditText? = null
    private var txtEmailError: TextView? = null
    private var tietFirstName: EditText? = null
    private var txtFirstNameError: TextView? = null
    private var tietLastName: EditText? = null
    private var txtLastNameError: TextView? = null
    private var mbConfirm: Button? = null
    private var layoutBack: LinearLayout? = null
    /**
     * Created in init with this activity as its view; until then every presenter?. call does
     * nothing.
     */
    private var presenter: BindPayPalAccountPresenter? = null
    /**
     * Kept so the edit button can dismiss it and onDestroy can release it; each showConfirmDialog
     * call replaces it.
     */
    private var comfirmDialog: RewardDialog? = null

    /**
     * The email check passed, so the loading dialog opened in onClick is closed and the
     * confirmation step begins from the current field values.
     */
    override fun checkPayPalAccountValiditySuccess() {
        dismissLoadingDialog()
        showConfirmDialog()
    }

    /**
     * Any thrown failure of the check gives the generic network toast and logs bindpaypal_fail,
     * with the exception message or an empty string as error_info.
     */
    override fun checkPayPalAccountValidityException(
        message: String?,
        exception: Throwable
    ) {
        dismissLoadingDialog()
        toast(R.string.common_network_err)
        val bundle = Bundle()
        bundle.putString("module","exchange")
        bundle.putString("page","paypalsheet")
        bundle.putString("action","bindpaypal")
        bundle.putString("event_type","others")
        bundle.putString("error_type","networkerror")
        bundle.putString("error_info",exception.message?:"")
        AnalyticsTracker.getInstance().logEvent("bindpaypal_fail",bundle)
    }

    /**
     * Code -3030 gets its own already-bound message and any other code the generic one. The event
     * still records error_type networkerror for every code, with the code itself as a string.
     */
    override fun checkPayPalAccountValidityError(errorCode: Int) {
        dismissLoadingDialog()
        if (errorCode == -3030) {
            toast(R.string.activity_bind_pay_pal_account_account_has_been_bound)
        } else {
            toast(R.string.common_network_err)
        }
        val bundle = Bundle()
        bundle.putString("module","exchange")
        bundle.putString("page","paypalsheet")
        bundle.putString("action","bindpaypal")
        bundle.putString("event_type","others")
        bundle.putString("error_type","networkerror")
        bundle.putString("error_code",errorCode.toString())
        AnalyticsTracker.getInstance().logEvent("bindpaypal_fail",bundle)
    }

    /**
     * Uses the same -3030 mapping as the validity check but logs no event; the form stays open so
     * the user can try again.
     */
    override fun bindPayPalAccountError(errorCode: Int) {
        dismissLoadingDialog()
        if (errorCode == -3030) {
            toast(R.string.activity_bind_pay_pal_account_account_has_been_bound)
        } else {
            toast(R.string.common_network_err)
        }

    }

    override fun bindPayPalAccountException(message: String?, exception: Throwable) {
        dismissLoadingDialog()
        toast(R.string.common_network_err)
    }

    override fun bindPayPalAccountSuccess(
        payPalEmail: String,
        payPalFistName: String,
        payPalLastName: String
    ) {
        // 保存 Paypal 账号到内存及本地持久化存储中
        UserManager.getInstance().setPayPalEmail(payPalEmail)
        // Only the email is stored; the names go to analytics below but are not kept.
        PreferenceStore.getInstance(this).putString("key_pay_pal_email", payPalEmail)
        dismissLoadingDialog()
        toast(R.string.activity_bind_pay_pal_account_successfully)
        // finish only schedules the activity to close, so the analytics lines after it still run.
        finish()
        val bundle = Bundle()
        bundle.putString("module","exchange")
        bundle.putString("page","paypalsheet")
        bundle.putString("action","bindpaypal")
        bundle.putString("event_type","click")
        bundle.putString("ex_a",payPalEmail?:"")
        bundle.putString("ex_b",payPalFistName?:"")
        bundle.putString("ex_c",payPalLastName?:"")
        AnalyticsTracker.getInstance().logEvent("bindpaypal_success",bundle)
    }

    /**
     * Every later use of these views goes through ?. or a null check, so an id missing from the
     * layout leaves that feature inert instead of crashing.
     */
    override fun findView() {
        tietEmail = findViewById(R.id.activity_bind_pay_pal_account_input_email)
        txtEmailError = findViewById(R.id.activity_bind_pay_pal_account_email_layout_email_err)
        tietFirstName = findViewById(R.id.activity_bind_pay_pal_account_input_first_name)
        txtFirstNameError =
            findViewById(R.id.activity_bind_pay_pal_account_email_layout_first_name_err)
        tietLastName = findViewById(R.id.activity_bind_pay_pal_account_input_last_name)
        txtLastNameError =
            findViewById(R.id.activity_bind_pay_pal_account_email_layout_last_name_err)
        mbConfirm = findViewById(R.id.activity_bind_pay_pal_account_confirm)
        layoutBack=findViewById(R.id.llayout_back)
    }

    /**
     * Logs bindpaypal_enter once per creation, before the user can act.
     */
    override fun init() {
        presenter = BindPayPalAccountPresenterImpl(this)
        window.setBackgroundDrawable(null)
        val bundle = Bundle()
        bundle.putString("module","exchange")
        bundle.putString("page","paypalsheet")
        bundle.putString("action","bindpaypal")
        bundle.putString("event_type","others")
        AnalyticsTracker.getInstance().logEvent("bindpaypal_enter",bundle)
    }

    override fun getContentView(): Int {
        return R.layout.activity_bind_pay_pal_account
    }

    /**
     * Checks run in the order email, first name, last name. The first failure shows its tip and
     * returns, so one tap reveals at most one new error and sends no request.
     */
    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == R.id.activity_bind_pay_pal_account_confirm) {
                val email = tietEmail?.text?.trim().toString()
                // Cheap pre-check before the regex: "a@b" is non-empty and has "@" but no ".", so
                // it is rejected here.
                if (TextUtils.isEmpty(email)
                    || !email.contains("@")
                    || !email.contains(".")
                ) {
                    showErrorTip(txtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips)
                    return
                }
                // Stricter format check for addresses that passed the character tests, using the
                // same invalid-email tip.
                if (!RegexValidator.isEmail(email)) {
                    showErrorTip(txtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips)
                    return
                }
                // isBlank rejects whitespace-only input, but "  Ann " passes and is sent with its
                // spaces.
                val firstName = tietFirstName?.text.toString()
                if (firstName.isBlank()) {
                    showErrorTip(txtFirstNameError, R.string.activity_bind_pay_pal_account_empty_field_tips)
                    return
                }
                if (firstName.length > FIELD_MAX_LIMITED_WORD) {
                    showErrorTip(
                        txtFirstNameError,
                        R.string.activity_bind_pay_pal_account_field_exceeds_word_limit_tips
                    )
                    return
                }
                val latName = tietLastName?.text.toString()
                if (latName.isBlank()) {
                    showErrorTip(txtLastNameError, R.string.activity_bind_pay_pal_account_empty_field_tips)
                    return
                }
                if (latName.length > FIELD_MAX_LIMITED_WORD) {
                    showErrorTip(
                        txtLastNameError,
                        R.string.activity_bind_pay_pal_account_field_exceeds_word_limit_tips
                    )
                    return
                }
                // Every validity callback dismisses this dialog, so it stays up only while the
                // check is pending.
                showLoadingDialog(false)

                // 验证 PayPal 账号的合法性
                presenter?.checkPayPalAccountValidity(email)
                // Logged right after the request is issued, whatever its outcome, with the values
                // as typed.
                val bundle = Bundle()
                bundle.putString("module","exchange")
                bundle.putString("page","paypalsheet")
                bundle.putString("action","bindpaypal")
                bundle.putString("event_type","click")
                bundle.putString("ex_a",email?:"")
                bundle.putString("ex_b",firstName?:"")
                bundle.putString("ex_c",latName?:"")
                AnalyticsTracker.getInstance().logEvent("bindpaypal_confirm",bundle)
            } else if (v.id == R.id.llayout_back) {
                // Leaving by the back button sends nothing and keeps no state.
                finish()
            }
        }
    }

    override fun registerListener() {
        // Both buttons route to onClick, which tells them apart by view id.
        mbConfirm?.setOnClickListener(this)
        layoutBack?.setOnClickListener(this)
        tietEmail?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // An email of only spaces counts as empty and shows the tip. Any other text hides
                // a visible tip, even text the regex would reject, because only onClick checks
                // format.
                if (TextUtils.isEmpty(s?.trim().toString())) {
                    showErrorTip(txtEmailError, R.string.activity_bind_pay_pal_account_invalid_email_tips)
                } else {
                    if (!TextUtils.isEmpty(s) && txtEmailError != null
                        && txtEmailError!!.visibility == View.VISIBLE
                    ) {
                        hideErrorTip(txtEmailError)
                    }
                }
            }
        })
        tietFirstName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Tests the untrimmed text, so typing a single space hides the empty-field tip
                // although onClick would still reject the name.
                if (TextUtils.isEmpty(s)) {
                    showErrorTip(txtFirstNameError, R.string.activity_bind_pay_pal_account_empty_field_tips)
                } else {
                    if (!TextUtils.isEmpty(s) && txtFirstNameError != null
                        && txtFirstNameError!!.visibility == View.VISIBLE
                    ) {
                        hideErrorTip(txtFirstNameError)
                    }
                }
            }
        })
        tietLastName?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Same rule as the first-name watcher, applied to the last-name label.
                if (TextUtils.isEmpty(s)) {
                    showErrorTip(txtLastNameError, R.string.activity_bind_pay_pal_account_empty_field_tips)
                } else {
                    if (!TextUtils.isEmpty(s) && txtLastNameError != null
                        && txtLastNameError!!.visibility == View.VISIBLE
                    ) {
                        hideErrorTip(txtLastNameError)
                    }
                }
            }
        })
    }

    /**
     * 显示错误提示信息
     */
    private fun showErrorTip(txtErrorTip: TextView?, stringResId: Int) {
        // A null label is ignored, so callers can pass fields that findView could not bind.
        if (txtErrorTip != null) {
            txtErrorTip.visibility = View.VISIBLE
        }
        txtErrorTip?.setText(stringResId)
    }

    /**
     * 隐藏错误提示信息
     */
    private fun hideErrorTip(txtErrorTip: TextView?) {
        if (txtErrorTip != null) {
            // GONE rather than INVISIBLE, so the hidden label takes no space in the layout.
            txtErrorTip.visibility = View.GONE
        }
    }

    /**
     * 显示确认提示
     */
    private fun showConfirmDialog() {
        // Reads the fields again instead of reusing the values checked in onClick, so edits made
        // during the network check are what the dialog shows and binds. Only the email is trimmed.
        val email = tietEmail?.text.toString().trim()
        val firstName = tietFirstName?.text.toString()
        val lastName = tietLastName?.text.toString()
        // If a field was cleared while the check ran, no dialog opens and the generic network
        // toast appears instead; the caller has already dismissed the loading dialog.
        if (email.isNotBlank() && !firstName.isBlank() && !lastName.isBlank()) {
            comfirmDialog = RewardDialog.Builder(this)
                .setContentLayout(R.layout.dialog_paypal_info_confirm)
                .setText2(R.id.dialog_paypal_info_comfirm_email_txt, email)
                .setText2(R.id.dialog_paypal_info_comfirm_first_name_txt, firstName)
                .setText2(R.id.dialog_paypal_info_comfirm_last_name_txt, lastName)
                .setClickListener(R.id.dialog_paypal_info_comfirm_edit_btn) {
                    // Edit closes the dialog and puts the cursor at the end of the trimmed email;
                    // trailing spaces in the field would leave it just before them.
                    comfirmDialog?.dismiss()
                    tietEmail?.requestFocus()
                    tietEmail?.setSelection(email.length)
                    val bundle = Bundle()
                    bundle.putString("module","exchange")
                    bundle.putString("page","paypalsheet")
                    bundle.putString("action","bindpaypal")
                    bundle.putString("event_type","click")
                    AnalyticsTracker.getInstance().logEvent("bindpaypal_confirm_edit",bundle)
                }
                .setClickListener(R.id.dialog_paypal_info_comfirm_comfirm_btn) {
                    // Shows a fresh loading dialog that the bind callbacks dismiss, then sends
                    // exactly the values displayed in the dialog.
                    showLoadingDialog(false)

                    // 绑定 PayPal 账号
                    presenter?.bindPayPalAccount(
                        email, firstName, lastName
                    )
                    val bundle = Bundle()
                    bundle.putString("module","exchange")
                    bundle.putString("page","paypalsheet")
                    bundle.putString("action","bindpaypal")
                    bundle.putString("event_type","click")
                    AnalyticsTracker.getInstance().logEvent("bindpaypal_confirm_yes",bundle)
                }
                .setCancelOnTouchOutside(false)
                .setCancelable2(false)
                .build()
            comfirmDialog?.show()
        } else {
            toast(getString(R.string.common_network_err))
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the dialog from staying attached to the destroyed activity's
        // window, and nulling it drops the reference.
        comfirmDialog?.dismiss()
        comfirmDialog = null
    }

    /**
     * On each touch-down, hides the keyboard when KeyboardHelper reports the touch is outside the
     * focused view. The event is always passed on to super, so the tap still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus

            if (KeyboardHelper.isTouchOutside(view, ev)) {
                KeyboardHelper.hideKeyboard(view?.windowToken, this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
