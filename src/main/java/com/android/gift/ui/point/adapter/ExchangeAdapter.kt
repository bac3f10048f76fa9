/*
 * Binds a list of ExchangeEntity records into exchange-history rows showing the title, time,
 * needed points and a state badge colored by stateId. Rows with stateId 3 or 4 get a fold arrow on
 * the badge, and tapping the badge toggles a reason line, with the badge's view tag holding the
 * fold flag. Paid rows with shareStatus 1 and a share config show a share tip, log an impression
 * event, and send taps to the share listener. Taps on the rest of the row go to the item listener,
 * which each holder receives when it is created.
 */
package com.android.gift.ui.point.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.id.jadiduit.R
import exchange.model.ExchangeEntity
import app.util2.AnalyticsTracker

class ExchangeAdapter(
    private val mActivity: Activity,
    dataList: List<ExchangeEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is read only in onCreateViewHolder, so holders created before a call to
     * setOnItemClickListener keep the older listener.
     */
    private var mItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Unlike the item listener, this one is read when a tap happens, so it can be set at any time.
     */
    private var mOnShareItemClickListener: OnShareItemClickListener? = null

    interface OnShareItemClickListener {
        fun onShareClick(position: Int)
    }

    private val mInflater = LayoutInflater.from(mActivity)

    /**
     * The list is stored as passed in, and both getItemCount and binding read it directly.
     */
    private val mDataList: List<ExchangeEntity> = dataList

    /**
     * 返回列表条目数
     */
    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(rHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = rHolder as PointViewHolder
        val entity = mDataList[position]
        // Clears the fold tag and arrow left by a recycled row, so only stateId 3 or 4 adds them
        // back. Without this reset, a reused row could toggle a reason that doesn't belong to it.
        holder.getState().setTag(null)
        holder.getState()
            .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        holder.getName().setText(entity.title)
        holder.getTime().setText(entity.time)
        // Zero or negative points give an empty text. A value such as 50 is formatted into the
        // string resource.
        holder.getTxtPoint()
            .setText(if (entity.point <= 0) "" else mActivity.getString(
                R.string.activity_exchange_recharge_needed_point_value,
                entity.point
            ))
        holder.getState().text = entity.stateName
        // The reason starts hidden on every bind, which matches the folded state that stateId 3
        // and 4 set through a tag of true.
        holder.getReason().visibility = View.GONE
        //1 到账中2.已打款3.被驳回4.无效做不同的处理
        when (entity.stateId) {
            1 -> {
                holder.getState().setTextColor(
                    mActivity.resources.getColor(R.color.txt_item_point_state_pending)
                )
                holder.getState().setBackgroundResource(R.drawable.shape_item_txt_point_state_pending)
                //到账中，有到账说明则显示，否则隐藏
                if (!TextUtils.isEmpty(entity.arrivalDescription)) {
                    holder.getArrivalDescription().text = entity.arrivalDescription
                    holder.getArrivalDescription().visibility = View.VISIBLE
                } else {
                    holder.getArrivalDescription().visibility = View.GONE
                }
            }
            2 -> {
                holder.getState().setTextColor(
                    mActivity.resources.getColor(R.color.txt_item_point_state_paid)
                )
                holder.getState().setBackgroundResource(R.drawable.shape_item_txt_point_state_paid)
                holder.getArrivalDescription().visibility = View.GONE
            }
            3 -> {
                holder.getState().setTextColor(
                    mActivity.resources
                        .getColor(R.color.txt_item_point_state_reject)
                )
                holder.getState().setBackgroundResource(R.drawable.shape_item_txt_point_state_reject)
                holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    mActivity.resources.getDrawable(R.drawable.rejected_fold_icon), null
                )
                // A tag of true means folded: the next badge tap unfolds the reason.
                holder.getState().setTag(true)
                // A null or empty reason becomes an empty string, so a reason from a recycled row
                // doesn't show.
                if (!TextUtils.isEmpty(entity.reason)) {
                    holder.getReason().text = entity.reason
                } else {
                    holder.getReason().text = ""
                }
                holder.getArrivalDescription().visibility = View.GONE
            }
            4 -> {
                holder.getState().setTextColor(
                    mActivity.resources
                        .getColor(R.color.txt_item_point_state_invalid)
                )
                holder.getState()
                    .setBackgroundResource(R.drawable.shape_item_txt_point_state_invalid)
                holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    mActivity.resources.getDrawable(R.drawable.invalid_fold_icon), null
                )
                holder.getState().setTag(true)
                if (!TextUtils.isEmpty(entity.reason)) {
                    holder.getReason().text = entity.reason
                } else {
                    holder.getReason().text = ""
                }
                holder.getArrivalDescription().visibility = View.GONE
            }
        }

        val shareConfig = entity.shareConfig
        // The tip appears only for paid rows (stateId 2) with shareStatus 1 and a non-null
        // shareConfig. For example, a paid row with shareStatus 0 hides it.
        if (entity.stateId == 2 && entity.shareStatus == 1 && shareConfig != null) {
            holder.getShareTip().visibility = View.VISIBLE

            val shareTip = shareConfig.shareButtonContent
            // An empty button text leaves the view's current text in place, whether that comes
            // from the layout or from an earlier bind.
            if (shareTip.length > 0) {
                holder.getShareTip().text = shareTip
            }

            //统计提现分享按钮展示次数
            val firebaseBundle = Bundle()
            firebaseBundle.putString("module", "points")
            firebaseBundle.putString("page", "withdrawlhistory")
            firebaseBundle.putString("action", "loadwithdrawlhistory")
            firebaseBundle.putString("event_type", "others")
            // The product id is sent as a string so that the row can be identified in analytics.
            firebaseBundle.putString("page_info", entity.exProductId.toString() + "")
            // This runs on every bind, so scrolling a qualifying row back into view logs another
            // impression.
            AnalyticsTracker.getInstance().logEvent("withdrawl_sharebtn_show", firebaseBundle)
        } else {
            holder.getShareTip().visibility = View.GONE
        }

        // The listener is replaced on each bind and captures this entity, so the stateId checks
        // below use this row's data.
        holder.getState().setOnClickListener { view: View? ->
            if (view!!.getTag() != null) {
                try {
                    // A tag that isn't a Boolean throws ClassCastException. The catch below
                    // handles it.
                    val isFold = view!!.getTag() as Boolean
                    if (isFold) {
                        holder.getReason().visibility = View.VISIBLE
                        if (entity.stateId == 3) {
                            holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                mActivity.resources.getDrawable(R.drawable.rejected_unfold_icon),
                                null
                            )
                        } else if (entity.stateId == 4) {
                            holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                mActivity.resources.getDrawable(R.drawable.invalid_unfold_icon),
                                null
                            )
                        }
                        // Setting the tag to false makes the next tap fold the reason again.
                        view!!.setTag(!isFold)
                        //统计点击查看驳回/无效原因
                        val firebaseBundle = Bundle()
                        firebaseBundle.putString("module", "points")
                        firebaseBundle.putString("page", "withdrawlhistory")
                        firebaseBundle.putString("action", "checkloadwithdrawlhistory")
                        firebaseBundle.putString("event_type", "click")
                        firebaseBundle.putString("page_info", entity.exProductId.toString() + "")
                        AnalyticsTracker.getInstance().logEvent(
                            "withdrawl_checkrejectreason",
                            firebaseBundle
                        )
                    } else {
                        holder.getReason().visibility = View.GONE
                        if (entity.stateId == 3) {
                            holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                mActivity.resources.getDrawable(R.drawable.rejected_fold_icon), null
                            )
                        } else if (entity.stateId == 4) {
                            holder.getState().setCompoundDrawablesWithIntrinsicBounds(
                                null, null,
                                mActivity.resources.getDrawable(R.drawable.invalid_fold_icon), null
                            )
                        }
                        // Back to true, so the next tap unfolds the reason again.
                        view!!.setTag(!isFold)
                    }
                } catch (e: java.lang.Exception) {
                    // Any exception in the toggle, including a failed cast, is caught here and
                    // reported as a separate analytics event instead of crashing the list.
                    val firebaseBundle = Bundle()
                    firebaseBundle.putString("module", "points")
                    firebaseBundle.putString("page", "withdrawlhistory")
                    firebaseBundle.putString("action", "checkloadwithdrawlhistory")
                    firebaseBundle.putString("event_type", "click")
                    firebaseBundle.putString("page_info", entity.exProductId.toString() + "")
                    AnalyticsTracker.getInstance().logEvent(
                        "withdrawl_checkrejectreason_error",
                        firebaseBundle
                    )
                }
            }
        }

        holder.getShareTip().setOnClickListener({
            if (mOnShareItemClickListener != null) {
                // Passes the position captured when this row was last bound.
                mOnShareItemClickListener!!.onShareClick(position)
            }
        })
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = mInflater.inflate(R.layout.item_point_exchange, parent, false)
        // The item listener is handed over at creation time, so later changes don't reach this
        // holder.
        return PointViewHolder(itemView, mItemClickListener)
    }

    /**
     * 兑换流水条目的ViewHolder
     */
    private inner class PointViewHolder(itemView: View, private val clickListener: OnItemClickListener?) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        private val nameView: TextView
        private val arrivalDescriptionView: TextView
        private val timeView: TextView
        private val stateView: TextView
        private val reasonView: TextView
        private val pointView: TextView
        private val shareTipView: TextView

        init {
            stateView = itemView.findViewById<View>(R.id.txt_state) as TextView
            nameView = itemView.findViewById<View>(R.id.txt_name) as TextView
            timeView = itemView.findViewById<View>(R.id.txt_time) as TextView
            reasonView = itemView.findViewById<View>(R.id.txt_reason) as TextView
            pointView = itemView.findViewById<View>(R.id.txt_point) as TextView
            arrivalDescriptionView = itemView.findViewById<View>(R.id.txt_arrival_description) as TextView
            shareTipView = itemView.findViewById<View>(R.id.txt_share_tip) as TextView
            // The whole row is the click target. The badge and the share tip have their own
            // listeners, set in onBindViewHolder, so taps on them don't reach this one.
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // getLayoutPosition is the position as currently laid out, which can differ from the
            // adapter position while updates are pending.
            clickListener?.onItemClick(v, this.getLayoutPosition())
        }

        fun getName(): TextView {
            return nameView
        }

        fun getTime(): TextView {
            return timeView
        }

        fun getState(): TextView {
            return stateView
        }

        fun getReason(): TextView {
            return reasonView
        }

        fun getTxtPoint(): TextView {
            return pointView
        }

        fun getArrivalDescription(): TextView {
            return arrivalDescriptionView
        }

        fun getShareTip(): TextView {
            return shareTipView
        }
    }

    /**
     * This affects only holders created after this call, because the listener is copied into each
     * holder in onCreateViewHolder.
     */
    fun setOnItemClickListener(mItemClickListener: OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    fun setOnShareItemClickListener(mOnShareItemClickListener: OnShareItemClickListener?) {
        this.mOnShareItemClickListener = mOnShareItemClickListener
    }
}
