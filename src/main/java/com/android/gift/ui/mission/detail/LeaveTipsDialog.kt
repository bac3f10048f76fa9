/*
 * Builds a themed dialog whose stay button simply dismisses it, while the leave action is wired in
 * later by the caller.
 */
package com.android.gift.ui.mission.detail

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.Button
import com.id.jadiduit.R

/**
 * @Description: 离开任务提示弹窗
 */
class LeaveTipsDialog : Dialog {

    private lateinit var stayButton: Button

    private lateinit var leaveButton: Button

    constructor(mContext: Context) : super(mContext, R.style.DialogTheme) {
        setContentView(R.layout.dialog_mission_leave_tips)
        stayButton = findViewById(R.id.btn_stay)
        leaveButton = findViewById(R.id.btn_leave)

        stayButton.setOnClickListener(){
            dismiss()
        }
    }

    /**
     * This does not dismiss the dialog, so the supplied listener must close it if it should close.
     */
    fun setLeaveClickListener(listener: View.OnClickListener) {
        leaveButton.setOnClickListener(listener)
    }
}
