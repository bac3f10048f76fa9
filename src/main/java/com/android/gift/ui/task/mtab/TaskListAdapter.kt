/*
 * Shows task entries in a RecyclerView and places Appnext native ads in rows whose 1-based
 * position is in TaskFragment's ad position set. ListAdapter diffs submitted lists with
 * DiffItemCallback. onCreateViewHolder inflates one row layout, and onBindViewHolder fills the
 * icon, title, badge, size, points, promotion timing and remaining count from each TaskEntity. A
 * ViewHolder gets its own NativeAd the first time it is bound at an ad position;
 * NativeAdLoadListener fills that row's ad frame when loading finishes. Every ad created is
 * tracked in nativeAdList and destroyed on detach, and row clicks go back to ItemClickCallback
 * with the adapter position.
 */
package com.android.gift.ui.task.mtab

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.task.model.TaskEntity
import app.util2.ImageLoader
import app.util2.TimeFormatter
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.google.android.material.imageview.ShapeableImageView
import com.id.jadiduit.R

class TaskListAdapter(
    private val mContext: Context,
    private val mItemClickListener: ItemClickCallback
) :
    ListAdapter<TaskEntity, TaskListAdapter.ViewHolder>(DiffItemCallback()) {
    /**
     * Shared by all holders: it grows by one whenever a holder creates its ad, and it is emptied
     * only in onDetachedFromRecyclerView.
     */
    private val nativeAdList = ArrayList<NativeAd>()
    /**
     * 设置列表 Item 点击事件监听
     */
    interface ItemClickCallback {
        /**
         * 监听 View 回调
         *
         * @param view     View
         * @param position 索引
         */
        fun onItemClick(view: View?, position: Int)
    }

    /**
     * 对于 RecyclerView，View 的填充是由 LayoutManager 来做的，所以 RecyclerView 中也定义了 ViewHolder 类来获得布局的引用
     */
    class ViewHolder(itemView: View, listener: ItemClickCallback) :
        RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val imgIcon: ShapeableImageView
        val txtTitle: TextView

        /**
         * 可领取数量
         */
        val tvLeftNum: TextView
        val imgPicture: ShapeableImageView
        val imgHot: ImageView
        val txtSize: TextView
        val txtPoint: TextView
        val layoutTiming: ConstraintLayout
        val txtTimingPoint: TextView
        val txtOriginPoint: TextView
        val txtTimingTime: TextView
        /**
         * Stays null until the holder is first bound at an ad position. After that the holder
         * keeps the ad for its whole life, including when it is recycled to other rows.
         */
        var nativeAd : NativeAd? = null
        val frameLayout: FrameLayout
        var itemClickListener: ItemClickCallback?
        override fun onClick(v: View) {
            if (itemClickListener != null) {
                // RecyclerView reports NO_POSITION (-1) for a holder that has been removed or
                // whose position is pending, so such clicks are dropped and the callback never
                // gets an invalid index.
                if (absoluteAdapterPosition == -1) {
                    return
                }
                itemClickListener!!.onItemClick(v, absoluteAdapterPosition)
            }
        }
        /**
         * 构造入口
         *
         * @param itemView ItemView
         * @param listener ItemClickCallback
         */
        init {
            imgIcon = itemView.findViewById(R.id.img_icon)
            txtTitle = itemView.findViewById(R.id.txt_title)
            tvLeftNum = itemView.findViewById(R.id.tv_left_num)
            imgPicture = itemView.findViewById(R.id.img_picture)
            imgHot = itemView.findViewById(R.id.img_hot)
            txtSize = itemView.findViewById(R.id.txt_size)
            txtPoint = itemView.findViewById(R.id.txt_point)
            layoutTiming = itemView.findViewById(R.id.item_mtab_task_timing_layout)
            txtTimingPoint = itemView.findViewById(R.id.item_mtab_task_timing_point_txt)
            txtOriginPoint = itemView.findViewById(R.id.item_mtab_task_timing_origin_point_txt)
            txtTimingTime = itemView.findViewById(R.id.item_mtab_task_timing_time)
            // Container of the native ad view; the load listener makes it visible on success and
            // hides it on error.
            frameLayout= itemView.findViewById(R.id.flayout_banner_item_mtab_task)
            itemClickListener = listener
            itemView.setOnClickListener(this)
        }
    }

    /**
     * (1)创建新的 View 和 ViewHolder，这个方法会创建一个新的 View 及其 ViewHolder 并把 View 设置成这些 ViewHolder 。
     *
     * 在运行过程中，方法只在需要创建新的 View 时才会被调用，而不会在决定显示数据是每次都调用。并且，因为不需要在此时动态的设置 View 的内容，所以不会需要刷新这里，故被定义为未绑定到任何数据的状态。
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Passing parent lets the XML layout params apply, while attachToRoot is false because
            // RecyclerView attaches the row itself.
            val view: View = LayoutInflater.from(mContext).inflate(R.layout.item_mtab_task, parent, false)
            return ViewHolder(view, mItemClickListener)
    }

    /**
     * (2)将 View 和数据绑定，当 ViewHolder 被创建完成时，会主动调用这个方法把数据设置给对应的 View ，呈现给用户看。为了降低开销，所以这里会使用被回收的 ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val task = getItem(position)
        ImageLoader.loadImage(mContext, task.icon, holder.imgIcon)
        holder.txtTitle.text = task.name
        ImageLoader.loadImage(mContext, task.listImage, holder.imgPicture)
        // Each optional view is set to VISIBLE or GONE on every bind, because a recycled holder
        // would otherwise keep the state of its previous task.
        if (!TextUtils.isEmpty(task.angle)) {
            holder.imgHot.visibility = View.VISIBLE
            ImageLoader.loadImage(mContext, task.angle, holder.imgHot)
        } else {
            holder.imgHot.visibility = View.GONE
        }
        if (TextUtils.isEmpty(task.apkSize)) {
            holder.txtSize.visibility = View.GONE
        } else {
            holder.txtSize.visibility = View.VISIBLE
            holder.txtSize.text = task.apkSize
        }
        // For a promoted task the timing layout shows the earlier points struck through next to
        // the current points, plus the formatted duration; txtPoint is hidden. For example, 100
        // before and 150 now shows a crossed-out 100 beside 150.
        if (task.promote == 1) { // 倒计时
            holder.layoutTiming.visibility = View.VISIBLE
            holder.txtOriginPoint.text = mContext.getString(
                R.string.mtab_task_show_point, task.dataBeforePromote.points
            )
            // Assigning flags replaces all of the paint's flags with only these two.
            holder.txtOriginPoint.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            holder.txtTimingPoint.text = mContext.getString(R.string.mtab_task_show_point, task.points)
            holder.txtPoint.text =
                mContext.getString(R.string.mtab_task_show_point, task.dataBeforePromote.points)
            holder.txtPoint.visibility = View.GONE
            holder.txtTimingTime.text = TimeFormatter.formatDuration(task.dataBeforePromote.duration)
        } else { // 非倒计时
            // A task with 0 points shows no point label at all.
            if (task.points == 0) {
                holder.txtPoint.visibility = View.GONE
            } else {
                holder.txtPoint.visibility = View.VISIBLE
                holder.txtPoint.text = mContext.getString(R.string.mtab_task_show_point, task.points)
            }
            holder.layoutTiming.visibility = View.GONE
        }
        // The adapter position is 0-based, while the set holds 1-based strings, so the row at
        // index 4 is an ad row when the set contains "5".
        if (TaskFragment.getNativeAdPositions().contains((position+1).toString())) {
            // The ad is created and loaded only on this holder's first bind at an ad position.
            if(holder.nativeAd==null) {
                holder.nativeAd=NativeAd(mContext,"YOUR_APPNEXT_PLACEMENT_ID")

                // Every created ad is kept here until the adapter is detached from its list.
                nativeAdList.add(holder.nativeAd!!)
                // The ad view is looked up inside this row's frame and attached before the
                // listener is set and the load starts.
                var nativeAdView = holder.frameLayout.findViewById<NativeAdView>(R.id.fragment_task_native_ad_view)

                // 设置需要被添加广告的视图
                holder.nativeAd!!.setNativeAdView(nativeAdView)

                // 隐私声明的文字颜色 或 隐私声明的图片颜色
                holder.nativeAd!!.setPrivacyPolicyColor(0)

                // 隐私声明的位置
                holder.nativeAd!!.setPrivacyPolicyPosition(1)

                // 加载广告的监听
                holder.nativeAd!!.setAdListener(NativeAdLoadListener(holder.frameLayout))
                // Loading is asynchronous, and the result arrives in NativeAdLoadListener for this
                // row's frame. The request uses the ALL caching policy.
                holder.nativeAd!!.loadAd(NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.ALL))
            }else if(holder.nativeAd!!.nativeAdView!=null){
               holder.nativeAd!!.nativeAdView.visibility=View.VISIBLE
            }
        }else{
            // At non-ad positions, a holder that carried an ad before has only its ad view hidden;
            // the frame's own visibility is left as the listener set it.
            if(holder.nativeAd!=null) {
                if (holder.nativeAd!!.nativeAdView != null) {

                    holder.nativeAd!!.nativeAdView.visibility = View.GONE
                }
           }
        }
        val dataForShow = task.dataForShowTask
        // The count is shown only when dataForShowTask exists and leftCount is above zero. For
        // example, 3 is formatted into the mtab_task_left_count string, while 0 or a null
        // dataForShowTask hides the label.
        if (dataForShow != null && dataForShow.leftCount > 0) {
            holder.tvLeftNum.visibility = View.VISIBLE
            holder.tvLeftNum.text = String.format(
                mContext.getString(R.string.mtab_task_left_count),
                dataForShow.leftCount
            )
        } else {
            holder.tvLeftNum.visibility = View.GONE
        }
    }

    /**
     * 对于暂时用不上的 ViewHolder ，会显示调用这个方法，除了一些清理动画的职责之外，还有将其放入一个回收池的作用。
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * All created ads are destroyed here. Clearing the list means a later attach starts tracking
     * from empty.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (ad in nativeAdList) {
            ad.destroy()
        }
        nativeAdList.clear()
    }

    // 原生广告加载监听
    private inner class NativeAdLoadListener(private val frameLayout: FrameLayout) :
        NativeAdListener() {
        override fun adImpression(nativeAd: NativeAd) {
            // Fires when the ad appears for the user
            super.adImpression(nativeAd)
        }

        override fun onAdClicked(nativeAd: NativeAd) {
            // Fires when the user clicks on the ad
            super.onAdClicked(nativeAd)
        }

        override fun onAdLoaded(nativeAd: NativeAd, appnextAdCreativeType: AppnextAdCreativeType) {
            // Fires if the ad has loaded
            super.onAdLoaded(nativeAd, appnextAdCreativeType)
            // The frame becomes visible only once an ad has loaded; onError hides it again.
            frameLayout.visibility = View.VISIBLE
            var nativeAdView = frameLayout.findViewById<NativeAdView>(R.id.fragment_task_native_ad_view)
            var mediaView = frameLayout.findViewById<MediaView>(R.id.media_ad_view)
            var icon_image = frameLayout.findViewById<ShapeableImageView>(R.id.layout_native_ad_icon)
            var textView = frameLayout.findViewById<TextView>(R.id.layout_native_ad_title)

            //Downloads and displays the icon image
            nativeAd.downloadAndDisplayImage(mContext,icon_image,nativeAd.iconURL)
            //Sets the text of the ad title using the title retrieved from getAdTitle()
            textView.text = nativeAd.adTitle

            // Video in the media view does not start playing automatically.
            mediaView.setAutoPLay(false)

            // Register the views in order to make them clickable
            nativeAd.registerClickableViews(nativeAdView)

            // Sets the ad view to the NativeAd
            nativeAd.setNativeAdView(nativeAdView)

            // Sets the MediaView to the NativeAd
            nativeAd.setMediaView(mediaView)


        }

        override fun onError(nativeAd: NativeAd, appnextError: AppnextError) {
            // Fires if the ad has failed to load
            super.onError(nativeAd, appnextError)
            // On failure the whole frame is hidden, so the row shows no empty ad space.
            frameLayout.visibility = View.GONE
        }

    }



}
