/*
 * Explains invite points in a dialog whose text includes masterRatio as a percentage, for example
 * 15 becomes "15%". A touch outside does not close it; the close icon does. onStart casts the
 * context to BaseActivity, so the dialog must be built with one.
 */
package com.android.gift.ui.invite.mtab

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.gift.ui.BaseActivity
import com.id.jadiduit.R

class InvitePointsDescDialog(private val mContext: Context, private val masterRatio: Int) : Dialog(
    mContext, R.style.DialogTheme
) {
    init {
        setContentView(R.layout.dialog_invite_points_desc)
        setCanceledOnTouchOutside(false)
        val inviteRewardContent = findViewById<TextView>(R.id.tv_invite_points_content)
        val ivCloseDialog = findViewById<ImageView>(R.id.iv_close_dialog)
        inviteRewardContent.text =
            mContext.getString(R.string.mtab_invite_invite_points_desc, "$masterRatio%")
        ivCloseDialog.setOnClickListener { view: View -> dismissDialog(view) }
    }

    override fun onStart() {
        // This sets the width to 80% of the display width, truncated, so 1080 px gives 864 px.
        val d = (mContext as BaseActivity).windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = (d.width * 0.8).toInt()
        window!!.attributes = lp
    }

    private fun dismissDialog(v: View?) {
        dismiss()
    }
}
