/*
 * Shows ActivityItem banners through ListAdapter. Each row loads its banner image with Glide, or
 * falls back to a default drawable. When an item's daily limit is reached, the row shows a mask
 * and stops taking taps. Otherwise, taps go to the click listener with the row's current adapter
 * position. Only the first row may host a native ad card: when ActivityFragment.getLoadNativeAd()
 * is true, the card is handed to the native-request listener, and in every other case it is
 * hidden. Both listeners are optional; a null one ignores its event.
 */
package com.android.gift.ui.activity.mtab

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.id.jadiduit.R
import task.ActivityEntity.ActivityItem

class BannerListAdapter(private val context: Context?) :
    ListAdapter<ActivityItem, BannerListAdapter.ViewHolder>(BannerDiffCallback()) {

    /**
     * Null until setOnItemClickListener is called. Banner taps are ignored while it is null.
     */
    private var itemClickLisener: BannerItemClickListener? = null
    fun setOnItemClickListener(listener: BannerItemClickListener) {
        itemClickLisener = listener
    }


    // native ad
    private var onRequestNativeListener: BannerNativeRequestListener? = null
    /**
     * The listener receives the native ad card view, which may be null, and is left to fill and
     * show it.
     */
    fun setOnRequestNativeListener(onRequestNativeListener: BannerNativeRequestListener) {
        this.onRequestNativeListener = onRequestNativeListener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // The banner view is looked up as nullable, so a layout without it skips image loading.
        holder.gameBannerImg?.let {
            // With no context or an empty image URL, no load starts and the image view shows
            // the default banner.
            if (context != null && !TextUtils.isEmpty(item.bannerImage)) {
                Glide.with(context).load(item.bannerImage)
                    .placeholder(R.drawable.game_banner_default)
                    .into(it)
            } else {
                // Clearing cancels any request still pending on a recycled view, so an older image
                // cannot land on top of the default drawable set next.
                Glide.with(it).clear(it)
                it.setImageResource(R.drawable.game_banner_default)
            }
        }

        // Only the value 1 marks the limit as reached. Any other value, or a null
        // rewardedVideoData, counts as not reached.
        if (item?.rewardedVideoData?.reachDailyLimit == 1) {
            holder.maskCllayout?.visibility = View.VISIBLE
            // A click listener set by an earlier bind stays attached, but with isClickable false,
            // touches no longer trigger it.
            holder.gameBannerImg?.isClickable = false
        } else {
            holder.maskCllayout?.visibility = View.GONE
            holder.gameBannerImg?.let {
                it.isClickable = true
                it.setOnClickListener { _ ->
                    val currentPosition = holder.adapterPosition
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        itemClickLisener?.onItemClick(holder.itemView, currentPosition)
                    }
                }
            }
        }

        // Only position 0 can show a native ad. Every other row, and position 0 when the flag is
        // false, hides the card, because a recycled holder may still carry the card made visible
        // at position 0.
        if (position == 0 && ActivityFragment.getLoadNativeAd()) {
            onRequestNativeListener?.onNativeRequested(holder.nativeFlayout)
        } else {
            holder.nativeFlayout?.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(
            R.layout.item_activity_game_list,
            parent, false
        )
        return ViewHolder(view)
    }

    fun interface BannerItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun interface BannerNativeRequestListener {
        fun onNativeRequested(view: View?)
    }

    /**
     * Rows are matched by itemId.
     */
    private class BannerDiffCallback : DiffUtil.ItemCallback<ActivityItem>() {
        override fun areItemsTheSame(
            oldItem: ActivityItem,
            newItem: ActivityItem
        ): Boolean {
            return oldItem.itemId == newItem.itemId
        }

        /**
         * A matched row is rebound when its banner image or its daily-limit flag changes.
         */
        override fun areContentsTheSame(
            oldItem: ActivityItem,
            newItem: ActivityItem
        ): Boolean {
            // The id, the banner image and the daily-limit flag are compared.
            return oldItem.itemId == newItem.itemId && oldItem.bannerImage == newItem.bannerImage && oldItem.rewardedVideoData?.reachDailyLimit == newItem.rewardedVideoData?.reachDailyLimit
        }
    }

    /**
     * Every view except rlGameBanner is nullable, so binding reaches them through safe calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val gameBannerImg: ImageView? =
            itemView.findViewById<ImageView?>(R.id.img_game_banner)
        val maskCllayout: ConstraintLayout? =
            itemView.findViewById<ConstraintLayout>(R.id.mask_tip_clayout)
        val nativeFlayout: CardView? =
            itemView.findViewById<CardView>(R.id.activity_native_ad_cardview)
        val rlGameBanner: RelativeLayout = itemView.findViewById(R.id.rl_game_banner)
    }
}
