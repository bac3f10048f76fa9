/*
 * Shows a mission's tasks in a RecyclerView, one row each with an icon, a title and a status
 * label. Lists arrive through ListAdapter's submitList, and DiffItemCallback decides which rows
 * changed. Unfinished tasks show the action word given to the constructor on an enabled label. A
 * tap on that label reports the task id to the listener registered with setOnItemClickListener.
 */
package com.android.gift.ui.mission.detail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.id.jadiduit.R
import mission.MissionEntity.TaskCondition.TaskItem
import app.util2.ImageLoader

/**
 * @Description: 任务列表适配器
 */
class MissionDetailTaskAdapter(
    private val mContext: Context,
    private val mTaskActionWord: String
) :
    ListAdapter<TaskItem, MissionDetailTaskAdapter.ViewHolder>(DiffItemCallback()) {

    /**
     * This stays null until set, and the safe call drops taps made before then.
     */
    private var itemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(mTaskId: Long)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: MissionDetailTaskAdapter.ViewHolder, position: Int) {
        val item = getItem(position)

        ImageLoader.loadIconImage(mContext, item.taskIcon, holder.ivMissionTaskLogo)

        holder.tvMissionTaskTitle.text = item.taskTitle

        //如果任务未完成
        if (item.isFinished == 0) {
            // Only isFinished == 0 counts as unfinished. Any other value, such as 1, shows the
            // completion text and disables the label, so it no longer fires clicks.
            holder.tvMissionTaskStatus.text = mTaskActionWord
            holder.tvMissionTaskStatus.isEnabled = true
        } else {
            holder.tvMissionTaskStatus.text =
                mContext.getString(R.string.task_details_step_complete_tip)
            holder.tvMissionTaskStatus.isEnabled = false
        }

        // Hides the divider on the last row only: with 3 items, position 2 hides it. INVISIBLE
        // keeps the row height unchanged.
        holder.viewBottomLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE

        // The lambda captures the item bound here, so a recycled holder reports the task id of its
        // latest bind.
        holder.tvMissionTaskStatus.setOnClickListener {
            itemClickListener?.onItemClick(item.taskId)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MissionDetailTaskAdapter.ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(
            R.layout.item_mission_detail_task, parent, false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivMissionTaskLogo: ShapeableImageView =
            itemView.findViewById(R.id.iv_mission_task_logo)
        val tvMissionTaskTitle: TextView = itemView.findViewById(R.id.tv_mission_task_title)
        val tvMissionTaskStatus: TextView = itemView.findViewById(R.id.tv_mission_task_status)
        val viewBottomLine: View = itemView.findViewById(R.id.view_bottom_line)

    }

    class DiffItemCallback : DiffUtil.ItemCallback<TaskItem>() {
        override fun areItemsTheSame(oldItem: TaskItem, newItem: TaskItem): Boolean {
            // Rows are matched by taskId alone.
            return oldItem.taskId == newItem.taskId
        }

        override fun areContentsTheSame(oldItem: TaskItem, newItem: TaskItem): Boolean {
            // Contents match only when the two toString() outputs are equal, so every property
            // that toString prints takes part.
            return oldItem.toString() == newItem.toString()
        }

    }
}
