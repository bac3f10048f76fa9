/*
 * Explains the invite totals in a dialog that fills two texts from the entity: the master ratio
 * with a percent sign, and the invite reward. A touch outside does not close it; only the close
 * icon does. As in the points dialog, onStart needs a BaseActivity context and sizes the window to
 * 80% of the display width.
 */
package com.android.gift.ui.invite.mtab

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.gift.ui.BaseActivity
import com.android.gift.ui.invite.mtab.entity.InviteEntity
import com.id.jadiduit.R

class InviteTotalDescDialog(private val mContext: Context, private val inviteEntity: InviteEntity?) : Dialog(
    mContext, R.style.DialogTheme
) {
    init {
        setContentView(R.layout.dialog_invite_friends_data_desc)
        setCanceledOnTouchOutside(false)
        val inviteRewardContent = findViewById<TextView>(R.id.tv_total_invite_points_content)
        val totalInviteRewardContent = findViewById<TextView>(R.id.tv_total_invite_reward_content)
        val ivCloseDialog = findViewById<ImageView>(R.id.iv_close_dialog)
        inviteRewardContent.text = mContext.getString(
            R.string.mtab_invite_total_invite_points_content,
            inviteEntity?.masterRatio.toString() + "%"
        )
        totalInviteRewardContent.text =
            mContext.getString(R.string.mtab_invite_total_invite_reward_content, inviteEntity?.inviteReward)
        ivCloseDialog.setOnClickListener { view: View -> dismissDialog(view) }
    }

    override fun onStart() {
        // The context must be a BaseActivity, or this cast throws. The width becomes 80% of the
        // display width, truncated.
        val d = (mContext as BaseActivity).windowManager.defaultDisplay
        val lp = window!!.attributes
        lp.width = (d.width * 0.8).toInt()
        window!!.attributes = lp
    }

    private fun dismissDialog(v: View?) {
        dismiss()
    }
}
