/*
 * Shows the phone number from the current_phone extra and returns the user's choice to the caller.
 * Confirm returns RESULT_OK with bind_phone true, and edit returns RESULT_OK with bind_phone
 * false; both carry the same phone back under "phone". Back closes without setting a result.
 * Entering and each button tap log an analytics event with the phone and the current_imsi extra.
 */
package com.android.gift.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.util2.AnalyticsTracker
import com.android.gift.ui.BaseActivity
import com.id.jadiduit.R

class BindPhoneTipActivity : BaseActivity() {
    private var phone: String? = null
    private var imsi: String? = null
    private var confirmBtn:Button? = null
    private var editBtn:Button? = null
    private var layoutBack:LinearLayout?= null
    private var phoneNumber:TextView? = null

    override fun getContentView() = R.layout.activity_bind_phone_tip

    override fun findView() {
        phoneNumber = findViewById(R.id.activity_bind_phone_tip_phone_number_txt)
        confirmBtn = findViewById(R.id.activity_bind_phone_tip_comfirm_btn)
        editBtn = findViewById(R.id.activity_bind_phone_tip_edit_btn)
        layoutBack = findViewById(R.id.llayout_back)
    }

    override fun init() {
        // Missing extras become empty strings, so the text view and the analytics fields never
        // receive null.
        phone = intent?.getStringExtra("current_phone") ?: ""
        imsi = intent?.getStringExtra("current_imsi") ?: ""
        phoneNumber?.text = phone
        var bundle = Bundle()
        bundle.putString("module", "account")
        bundle.putString("page", "phonechecknotice")
        bundle.putString("action", "verifyphonenum")
        bundle.putString("event_type", "pageview")
        bundle.putString("reference_info", imsi)
        bundle.putString("request_info", phone)
        AnalyticsTracker.getInstance().logEvent("phonedoublecheck_enter", bundle)
    }

    override fun registerListener() {
        confirmBtn?.setOnClickListener {
            setResult(Activity.RESULT_OK ,Intent().putExtra("bind_phone" ,true).putExtra("phone",phone))
            // finish only schedules the close, so the event below is still logged.
            finish()
            var bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "phonechecknotice")
            bundle.putString("action", "verifyphonenum")
            bundle.putString("event_type", "click")
            bundle.putString("reference_info", imsi)
            bundle.putString("request_info", phone)
            AnalyticsTracker.getInstance().logEvent("phonedoublecheck_confirm", bundle)
        }

        editBtn?.setOnClickListener {
            // Same result shape as confirm, so the caller tells the two apart by the bind_phone
            // flag alone.
            setResult(Activity.RESULT_OK ,Intent().putExtra("bind_phone" ,false).putExtra("phone",phone))
            finish()
            var bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "phonechecknotice")
            bundle.putString("action", "verifyphonenum")
            bundle.putString("event_type", "click")
            bundle.putString("reference_info", imsi)
            bundle.putString("request_info", phone)
            AnalyticsTracker.getInstance().logEvent("phonedoublecheck_edit", bundle)
        }

        layoutBack?.setOnClickListener {
            // No setResult here, so the caller gets RESULT_CANCELED, the platform default when no
            // result is set.
            finish()
        }
    }

}
