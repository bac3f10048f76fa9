/*
 * Shows the email passed in as current_email and lets the user either confirm it or go back to
 * edit it. Both buttons set RESULT_OK with a bind_email boolean (true for confirm, false for
 * edit), finish, and log a click event that carries the email. The back area only finishes without
 * setting a result, so the caller receives the default cancelled result.
 */
package com.android.gift.ui.login

import app.util2.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.android.gift.ui.BaseActivity
import com.id.jadiduit.R

class BindEmailTipActivity : BaseActivity() {
    private var emailAccountTxt: TextView? = null

    private var confirmBtn: Button? = null
    private var editBtn: Button? = null

    private var layoutBack: LinearLayout? = null
    /**
     * Filled in init from the intent, becoming an empty string when the extra is missing, and sent
     * as request_info in both analytics events.
     */
    private var email: String? = null


    override fun getContentView(): Int {
        return R.layout.activity_bind_email_tip
    }

    override fun findView() {
        emailAccountTxt = findViewById(R.id.activity_bind_email_content_txt)
        confirmBtn = findViewById(R.id.activity_bind_email_tip_comfirm_btn)
        editBtn = findViewById(R.id.activity_bind_email_tip_edit_btn)
        layoutBack = findViewById(R.id.llayout_back)
    }

    override fun registerListener() {
        confirmBtn?.setOnClickListener {
            // The result is set before finish so the caller receives it; the logging after finish
            // still runs because finish only schedules the activity to close.
            setResult(Activity.RESULT_OK, Intent().apply { putExtra("bind_email", true) })
            finish()

            val data = Bundle()
            data.putString("module", "exchange")
            data.putString("page", "IndiaEmailSheet")
            data.putString("action", "bindemail")
            data.putString("event_type", "click")
            data.putString("request_info", email)

            AnalyticsTracker.getInstance().logEvent("bindemail_confirm_yes", data)
        }

        editBtn?.setOnClickListener {
            // This uses the same result code as confirm, so only the false bind_email flag tells
            // the caller the user chose to edit.
            setResult(Activity.RESULT_OK, Intent().apply { putExtra("bind_email", false) })
            finish()

            val data = Bundle()
            data.putString("module", "exchange")
            data.putString("page", "IndiaEmailSheet")
            data.putString("action", "bindemail")
            data.putString("event_type", "click")
            data.putString("request_info", email)

            AnalyticsTracker.getInstance().logEvent("bindemail_confirm_edit", data)
        }

        layoutBack?.setOnClickListener {
            finish()
        }
    }

    override fun init() {
        email = intent?.getStringExtra("current_email") ?: ""
        emailAccountTxt?.text = email
    }
}
