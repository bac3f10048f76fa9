/*
 * Lets the user bind a Gmail address for gift cards. The user types only the name part, which is
 * validated, given the Gmail domain and sent to the presenter for an existence check. On success a
 * confirmation screen opens, and only when it returns OK with the bind flag set does the presenter
 * bind the address; otherwise the name goes back into the field for editing. The email field
 * carries the address through this whole round trip and survives recreation through saved instance
 * state. A loading dialog is shown before each presenter call and dismissed by each of the six
 * callbacks.
 */
package com.android.gift.ui.account.bindemailaccount

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import presenter.BindEmailPresenter
import presenter.BindEmailPresenterImpl
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.login.BindEmailTipActivity
import com.android.gift.widget.SuggestionEditText
import com.id.jadiduit.R
import app.util2.AnalyticsTracker
import app.util2.KeyboardHelper
import app.util2.PreferenceStore
import app.util2.RegexValidator
import config.UserManager

/**
 * Serves as the BindEmailView that BindEmailPresenterImpl reports back to, and as its own click
 * listener for the confirm button and the back layout.
 */
class BindEmailActivity : BaseActivity(), View.OnClickListener, BindEmailView {
    private var emailEdit: SuggestionEditText? = null
    private var confirmBtn: Button? = null
    private var emailErrorTip: TextView? = null
    private var layoutBack: LinearLayout? = null
    private var presenter: BindEmailPresenter? = null

    /**
     * Holds the trimmed typed name until the domain is appended, then the full address through the
     * check, the tip screen and the bind; on bind success this value is stored.
     */
    private var email = ""

    companion object{
        /**
         * Request code for the tip screen; onActivityResult acts only on this code combined with
         * RESULT_OK.
         */
        const val BIND_EMAIL_CODE = 17
        /**
         * Boolean result extra from the tip screen: true goes on to bind, while false or absent
         * returns the user to editing.
         */
        const val KEY_BIND_EMAIL = "bind_email"
        /**
         * Used both as the saved-instance-state key and as the extra that hands the full address
         * to the tip screen.
         */
        const val KEY_CURRENT_EMAIL = "current_email"
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_EMAIL, email)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Keeps the current value when the key is missing, so email never becomes null.
        email = savedInstanceState.getString(KEY_CURRENT_EMAIL) ?: email
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun registerListener() {
        // Touching the field hides any earlier error tip; returning false leaves the touch to the
        // field's own handling, so focus and cursor placement still work.
        emailEdit?.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                emailErrorTip?.visibility = View.GONE
            }
            false
        })
        confirmBtn?.setOnClickListener(this)
        layoutBack?.setOnClickListener(this)
    }

    override fun getContentView(): Int {
        return R.layout.activity_bind_email
    }

    override fun findView() {
        emailEdit = this.findViewById(R.id.activity_bind_input_email_edit) as SuggestionEditText
        confirmBtn = this.findViewById(R.id.activity_bind_email_btn_confirm) as Button
        emailErrorTip = this.findViewById(R.id.activity_bind_email_layout_email_err) as TextView
        layoutBack = this.findViewById(R.id.llayout_back) as LinearLayout
    }

    override fun init() {
        // The presenter gets this activity as its view, so its results arrive through the
        // BindEmailView callbacks below.
        presenter = BindEmailPresenterImpl(this)
        window.setBackgroundDrawable(null)

        val extra = Bundle()
        extra.putString("module","exchange")
        extra.putString("page","IndiaEmailSheet")
        extra.putString("action","bindemail")
        extra.putString("event_type","pageview")
        AnalyticsTracker.getInstance().logEvent("bindemail_enter",extra)

    }

    override fun bindGiftCardEmailSuccess() {
        // Records the bound address both in the in-memory user state and in preferences before the
        // screen closes.
        UserManager.getInstance().setGiftCardEmail(email)
        PreferenceStore.getInstance(this).putString("key_gift_card_email", email)
        toast(R.string.bind_email_success_tip)
        dismissLoadingDialog()
        finish()
    }

    override fun bindGiftCardEmailError(code: Int) {
        toast(R.string.common_network_err)
        dismissLoadingDialog()
    }

    override fun bindGiftCardEmailException(s: String?, e: Throwable?) {
        toast(R.string.common_network_err)
        dismissLoadingDialog()
    }

    /**
     * The address passed the server check; the tip screen receives the full address, and its
     * answer comes back to onActivityResult under BIND_EMAIL_CODE.
     */
    override fun checkEmailExitsSuccess() {
        startActivityForResult(Intent(this, BindEmailTipActivity::class.java).putExtra(
                KEY_CURRENT_EMAIL, email), BIND_EMAIL_CODE)

        dismissLoadingDialog()

        val extra = Bundle()
        extra.putString("module", "exchange")
        extra.putString("page", "IndiaEmailSheet")
        extra.putString("action", "bindemail")
        extra.putString("event_type", "click")
        extra.putString("request_info", email)
        extra.putString("response_info", "valid")
        AnalyticsTracker.getInstance().logEvent("bindemail_confirm", extra)
    }

    /**
     * Only the one code below gets its own message and an analytics event; any other code shows
     * the generic network error without logging.
     */
    override fun checkEmailExitsError(code: Int) {
        dismissLoadingDialog()
        if (code == -3034) {
            //email 已经绑定
            toast(R.string.bind_email_already_bind_err)
            val extra = Bundle()
            extra.putString("module", "exchange")
            extra.putString("page", "IndiaEmailSheet")
            extra.putString("action", "bindemail")
            extra.putString("event_type", "click")
            extra.putString("request_info", email)
            extra.putString("response_info", "duplicate ")
            AnalyticsTracker.getInstance().logEvent("bindemail_confirm", extra)
        } else {
            toast(R.string.common_network_err)
        }

    }

    override fun checkEmailExitsException(s: String?, e: Throwable?) {
        toast(R.string.common_network_err)
        dismissLoadingDialog()
    }

    override fun onClick(v: View?) {
        if (v != null) {
            when (v.id) {
                R.id.activity_bind_email_btn_confirm -> {
                    KeyboardHelper.hideKeyboard(v.windowToken, mContext)
                    // Trims surrounding whitespace, so ' alice ' becomes 'alice'.
                    email = emailEdit?.text?.trim().toString()

                    if (email.isBlank() || email.contains('@') || email.contains(".")) {
                        emailErrorTip?.visibility = View.VISIBLE
                        emailErrorTip?.text = getString(R.string.activity_bind_pay_pal_account_invalid_email_tips)

                        val extra = Bundle()
                        extra.putString("module", "exchange")
                        extra.putString("page", "IndiaEmailSheet")
                        extra.putString("action", "bindemail")
                        extra.putString("event_type", "click")
                        extra.putString("request_info", email)
                        extra.putString("response_info", "invalid_blank")
                        // Because the text was trimmed, blank and empty coincide here:
                        // whitespace-only input logs as blank, and input with '@' or '.' logs as
                        // invalid.
                        extra.putString("error_info", if (TextUtils.isEmpty(email)) "blank" else "invalid")
                        AnalyticsTracker.getInstance().logEvent("bindemail_confirm", extra)
                        return
                    }

                    // Only the Gmail user name is typed in; the domain is appended here.
                    email = "$email@gmail.com"

                    if (RegexValidator.isEmail(email)) {
                        showLoadingDialog(false)
                        presenter?.checkEmailExists(email)
                    } else {
                        emailErrorTip?.visibility = View.VISIBLE
                        emailErrorTip?.text = getString(R.string.activity_bind_pay_pal_account_invalid_email_tips)

                        val extra = Bundle()
                        extra.putString("module", "exchange")
                        extra.putString("page", "IndiaEmailSheet")
                        extra.putString("action", "bindemail")
                        extra.putString("event_type", "click")
                        extra.putString("request_info", email)
                        extra.putString("response_info", "invalid_blank")
                        extra.putString("error_info", "invalid")
                        AnalyticsTracker.getInstance().logEvent("bindemail_confirm", extra)
                    }

                }
                R.id.llayout_back -> finish()
                else -> {
                }
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as the user backing out of the tip screen, leaves the field
        // and email unchanged.
        if(Activity.RESULT_OK == resultCode){
            when(requestCode){
                BIND_EMAIL_CODE -> {
                    // The bind reuses email, the same full address that was checked and shown on
                    // the tip screen.
                    if (data != null && data.getBooleanExtra(KEY_BIND_EMAIL,false)){
                        showLoadingDialog(false)
                        presenter?.bindGiftCardEmail(email)
                    } else {
                        email = email.substring(0, email.indexOf("@"))
                        emailEdit?.setText(email)
                        emailEdit?.requestFocus()
                        emailEdit?.setSelection(email.length)
                    }
                }
            }
        }

    }
}
