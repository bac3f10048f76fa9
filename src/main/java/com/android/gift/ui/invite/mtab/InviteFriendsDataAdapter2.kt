/*
 * Shows invited users with the same row layout and binding, but over a list fixed at construction
 * with a plain RecyclerView.Adapter. It does no diffing, so a changed list needs a new adapter or
 * explicit notify calls. Row count comes from dataList, and each bind reads dataList by position.
 */
package com.android.gift.ui.invite.mtab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.gift.ui.invite.mtab.entity.InviteUserPointsEntity
import com.id.jadiduit.R

class InviteFriendsDataAdapter2(
    private val context: Context,
    private val dataList: List<InviteUserPointsEntity>
) : RecyclerView.Adapter<InviteFriendsDataAdapter2.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_invite_friend, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Positions range from 0 to dataList.size - 1, since getItemCount reports dataList.size.
        val item = dataList[position]
        holder.tvInviteUserName.text = item.userName
        holder.tvInviteDataTime.text = item.inviteTime
        holder.tvInviteDataReward.text = "${item.points}"
        // Only the final row hides its divider, and the else branch clears state left on recycled
        // holders.
        if (position == itemCount - 1) {
            holder.viewBottomLine.visibility = View.INVISIBLE
        } else {
            holder.viewBottomLine.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        // An empty list yields zero rows, so onBindViewHolder is never called.
        return dataList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvInviteUserName: TextView = itemView.findViewById(R.id.tv_invite_user_name)
        val tvInviteDataTime: TextView = itemView.findViewById(R.id.tv_invite_data_time)
        val tvInviteDataReward: TextView = itemView.findViewById(R.id.tv_invite_data_reward)
        val viewBottomLine: View = itemView.findViewById(R.id.view_bottom_line)
    }
}
