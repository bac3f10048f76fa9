/*
 * Shows mission tasks as rows holding a title, a content text and a status label, fed through
 * ListAdapter so DiffUtil decides which rows to rebind. Rows are matched by task id and rebound
 * when their toString text changes. Tapping the status label reports the task id to the listener
 * set by setOnItemClickListener. The last row hides its bottom divider.
 */
package com.android.gift.ui.activity.mtab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.id.jadiduit.R
import task.MissionTaskModels.MissionTask

class ActivityMissionTaskListAdapter(private val mContext: Context) :
    ListAdapter<MissionTask, ActivityMissionTaskListAdapter.ViewHolder>(DiffItemCallback()) {

    /**
     * Null until setOnItemClickListener is called. The status click lambda reads this field at tap
     * time, so a listener set after binding still gets clicks, and while it is null taps are
     * dropped.
     */
    private var itemClickListener: MissionTaskItemClickListener? = null


    fun setOnItemClickListener(listener: MissionTaskItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * Items with equal ids count as the same row. Such a row is rebound only when the two items'
     * toString strings differ.
     */
    class DiffItemCallback : DiffUtil.ItemCallback<MissionTask>() {
        override fun areItemsTheSame(oldItem: MissionTask, newItem: MissionTask): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: MissionTask, newItem: MissionTask): Boolean {
            return oldItem.toString() == newItem.toString()
        }
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.tvMissionTaskTitle.text = item.title
        holder.tvMissionTaskContent.text = item.content

        holder.tvMissionTaskStatus.text = item.status
        holder.tvMissionTaskStatus.setOnClickListener {
            // Reports the id of the item captured at bind time, not its position.
            itemClickListener?.onItemClick(item.id)
        }
        // Only the last row hides its divider, and INVISIBLE keeps the divider's space. For
        // example, with 3 items position 2 hides it and positions 0 and 1 show it.
        holder.bottomLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        var view = LayoutInflater.from(mContext).inflate(
            R.layout.item_activity_latest_event, parent, false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMissionTaskTitle: TextView =
            itemView.findViewById(R.id.tv_mission_task_title)
        val tvMissionTaskContent: TextView =
            itemView.findViewById(R.id.tv_mission_task_content)
        val tvMissionTaskStatus: TextView =
            itemView.findViewById(R.id.tv_mission_task_status)
        val bottomLine: View =
            itemView.findViewById(R.id.view_bottom_line)
    }

    /**
     * Declared as a fun interface so a Kotlin lambda can be passed to setOnItemClickListener.
     */
    fun interface MissionTaskItemClickListener {
        fun onItemClick(missionTaskId: Long)
    }
}
