/*
 * Lists unfinished tasks through ListAdapter. Each row shows a Glide-loaded icon, a red dot until
 * the task has been clicked, the remaining points with a plus sign, and a horizontal strip of
 * numbered steps. TaskNumberAdater builds that strip from the item's totalSteps and
 * unfinishedStepOffset, enabling only the steps numbered below the offset. Tapping anywhere on a
 * row reports the item and its current adapter position to the listener. DiffItemCallback matches
 * rows by taskId.
 */
package com.android.gift.ui.activity.mtab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.id.jadiduit.R
import task.UnfinishedTaskEntity.UnfinishedTaskItem

class UnDoneTaskListAdapter(private val context: Context?) :
    ListAdapter<UnfinishedTaskItem, UnDoneTaskListAdapter.ViewHolder>(DiffItemCallback()) {
    /**
     * Null until setOnItemClickListener is called. Row taps are ignored while it is null.
     */
    private var itemClickListener: UnDoneTaskItemClickListener? = null
    fun setOnItemClickListener(listener: UnDoneTaskItemClickListener) {
        this.itemClickListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = this.getItem(position)
        // With a null context no icon load is started.
        context?.let {
            Glide
                .with(it)
                .load(item.icon).
                placeholder(R.drawable.task_item_avatar_placeholder)
                .into(holder.taskIcon)
        }

        // The red dot stays visible until the item's clicked flag is true.
        holder.ivRedPoint.visibility = if (item.clicked) View.GONE else View.VISIBLE

        holder.taskTitle.text = item.name
        // For example, restPoints 50 is shown as "+50".
        holder.taskPoint.text = "+" + item.restPoints.toString()
        // A fresh step adapter and layout manager are set on every bind, so a recycled holder's
        // strip reflects this item's counts rather than the previous item's.
        holder.taskRecyclerView.adapter = TaskNumberAdater(
            context, item.totalSteps, item.unfinishedStepOffset
        )
        holder.taskRecyclerView
            .layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        holder.itemView.setOnClickListener {
            item?.let {
                // The position is read at tap time, and NO_POSITION, for a row being removed or
                // not yet laid out, is skipped.
                val currentPosition = holder.adapterPosition
                if (currentPosition != RecyclerView.NO_POSITION) {
                    itemClickListener?.onItemClick(item, currentPosition)
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_un_finish_task_list,
            parent, false
        )
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val taskIcon: ShapeableImageView = itemView.findViewById<ShapeableImageView>(R.id.iv_un_finish_task_icon)
        val ivRedPoint: ImageView = itemView.findViewById<ImageView>(R.id.iv_red_point)
        val taskTitle: TextView = itemView.findViewById<TextView>(R.id.item_un_finish_task_title_txt)
        val taskRecyclerView: RecyclerView = itemView.findViewById<RecyclerView>(R.id.item_un_finish_task_index_recyclerview)
        val taskPoint: TextView = itemView.findViewById<TextView>(R.id.item_un_finish_task_point)
    }

    /**
     * Binds one numbered label per step, from 1 to totalSteps. The third argument sets which of
     * those labels are enabled.
     */
    class TaskNumberAdater(private val context: Context?, private val totalSteps: Int, private val unfinishTaskNumber: Int)
        :  RecyclerView.Adapter<TaskNumberAdater.TaskNumberViewHolder>() {
        class TaskNumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val taskNumber: TextView = itemView.findViewById(R.id.item_point_un_task_step_txt)
        }
        override fun getItemCount(): Int {
            // A totalSteps of 0 gives an empty strip.
            return totalSteps
        }

        override fun onBindViewHolder(holder: TaskNumberViewHolder, position: Int) {
            // A step is enabled when its 1-based number is below unfinishTaskNumber. For example,
            // with totalSteps 5 and offset 3, steps 1 and 2 are enabled and steps 3 to 5 are
            // disabled.
            holder.taskNumber.isEnabled = (position + 1) < unfinishTaskNumber
            holder.taskNumber.text = (position + 1).toString()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TaskNumberViewHolder {
            val view: View = LayoutInflater.from(context).inflate(
                R.layout.item_point_un_task_step,
                parent, false
            )
            return TaskNumberViewHolder(view)
        }

    }

    /**
     * This is a plain interface, not a fun interface, so Kotlin callers pass an object expression
     * rather than a lambda.
     */
    interface UnDoneTaskItemClickListener {
        fun onItemClick(item: UnfinishedTaskItem, position: Int)
    }

    class DiffItemCallback : DiffUtil.ItemCallback<UnfinishedTaskItem>() {
        override fun areItemsTheSame(
            oldItem: UnfinishedTaskItem,
            newItem: UnfinishedTaskItem
        ): Boolean {
            // Rows are matched by taskId alone.
            return oldItem.taskId == newItem.taskId
        }
        override fun areContentsTheSame(
            oldItem: UnfinishedTaskItem,
            newItem: UnfinishedTaskItem
        ): Boolean {
            // Name, icon, points and totalSteps are compared too, so a change to any of them
            // rebinds the row.
            return oldItem.taskId == newItem.taskId && oldItem.unfinishedStepOffset == newItem.unfinishedStepOffset && oldItem.clicked == newItem.clicked &&
                oldItem.name == newItem.name && oldItem.icon == newItem.icon &&
                oldItem.restPoints == newItem.restPoints && oldItem.totalSteps == newItem.totalSteps
        }
    }
}
