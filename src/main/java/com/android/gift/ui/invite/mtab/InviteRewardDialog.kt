/*
 * Shows a dialog whose text fills a string resource with the reward count and that does not close
 * on an outside touch. The close icon dismisses it, and onStart widens it to 80% of the display
 * width.
 */
package com.android.gift.ui.invite.mtab

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.gift.ui.BaseActivity
import com.id.jadiduit.R

class InviteRewardDialog(mContext: Context, private val rewardCount: Int) :
        Dialog(mContext, R.style.DialogTheme) {
    private val context = mContext

    init {
        setContentView(R.layout.dialog_invite_reward_desc)
        setCanceledOnTouchOutside(false)

        val contentView: TextView = findViewById(R.id.tv_invite_reward_content)
        val closeView: ImageView = findViewById(R.id.iv_close_dialog)
        // rewardCount is passed as the format argument and is substituted into the resource's
        // placeholder.
        contentView.text =
                context.getString(R.string.mtab_invite_invite_reward_desc, rewardCount)

        closeView.setOnClickListener {
            dismissDialog(this, it)
        }

    }

    private fun dismissDialog(dialog: InviteRewardDialog, view: View) {
        dialog.dismiss()
    }

    override fun onStart() {
        // Dialog takes 80% of the screen width
        val m = (context as BaseActivity).windowManager
        val d = m.defaultDisplay
        val p = window!!.attributes
        // The width comes from the activity's display, so context must be a BaseActivity or the
        // cast throws; for example, a display 1080px wide gives a dialog 864px wide.
        p.width = (d.width * 0.8).toInt()
        window!!.attributes = p
    }

}
