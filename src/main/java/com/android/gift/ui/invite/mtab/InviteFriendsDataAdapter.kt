/*
 * Shows invited users as rows of name, invite time and points inflated from item_invite_friend,
 * taking lists through submitList. DiffItemCallback decides which rows are the same entry and
 * which need rebinding. ViewHolder looks up its views once per inflated row, and onBindViewHolder
 * fills them and hides the divider on the final row.
 */
package com.android.gift.ui.invite.mtab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity
import com.id.jadiduit.R

class InviteFriendsDataAdapter(
    private val context: Context,
) : ListAdapter<InviteUserPointsEntity, InviteFriendsDataAdapter.ViewHolder>(DiffItemCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvInviteUserName.text = item.userName
        holder.tvInviteDataTime.text = item.inviteTime
        // The template turns points into text; if points is an Int, passing it directly to setText
        // would pick the resource-id overload.
        holder.tvInviteDataReward.text = "${item.points}"
        // With 5 items, position 4 is last and gets an invisible divider; INVISIBLE keeps the row
        // height unchanged.
        if (position == itemCount - 1) {
            holder.viewBottomLine.visibility = View.INVISIBLE
        } else {
            // Recycled holders may still carry INVISIBLE from an earlier last-row binding, so it
            // must be reset here.
            holder.viewBottomLine.visibility = View.VISIBLE
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvInviteUserName: TextView = itemView.findViewById(R.id.tv_invite_user_name)
        val tvInviteDataTime: TextView = itemView.findViewById(R.id.tv_invite_data_time)
        val tvInviteDataReward: TextView = itemView.findViewById(R.id.tv_invite_data_reward)
        val viewBottomLine: View = itemView.findViewById(R.id.view_bottom_line)
    }

    class DiffItemCallback : DiffUtil.ItemCallback<InviteUserPointsEntity>() {

        // Item数据是否相同
        override fun areContentsTheSame(oldItem: InviteUserPointsEntity, newItem: InviteUserPointsEntity): Boolean {
            // Contents count as equal when the string forms match, so this depends on what the
            // entity's toString includes.
            return oldItem.toString() == newItem.toString()
        }

        // Item是不是相同的数据
        override fun areItemsTheSame(oldItem: InviteUserPointsEntity, newItem: InviteUserPointsEntity): Boolean {
            // Rows with the same uid are treated as one entry, which is moved or rebound rather
            // than replaced.
            return oldItem.uid == newItem.uid
        }
    }
}
