/*
 * Binds a list of FeedbackEntity records into rows that show the time, the description, a replied
 * or pending status, the reply text led by an inline icon, and a horizontal strip of images. Each
 * bound row gets its own nested ImageAdapter built from that entity's image paths and reference
 * id. Tapping an image opens DetailImgActivity with that path and logs an analytics event. Tapping
 * a row passes the entity at the row's current position to the listener set through
 * setOnItemClickListener, which may be absent.
 */
package com.android.gift.ui.feedback.list

import app.util2.AnalyticsTracker
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.gift.ui.feedback.edit.DetailImgActivity
import com.bumptech.glide.Glide
import com.id.jadiduit.R
import image.ImageOptions
import model.FeedbackEntity

class FeedbackListAdapter(
    private val mContext: Context,
    dataList: List<FeedbackEntity>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * The list is kept as passed in, and getItemCount and both click handlers read it directly, so
     * changes to it must be reported to the adapter.
     */
    private val mDataList: List<FeedbackEntity> = dataList
    private var mItemClickListener: OnItemClickListener? = null

    /**
     * Puts five spaces in front of the reply and lays the customer-service icon over the first
     * four, so the icon sits before the text with one space of gap; the caller only passes
     * non-empty replies.
     */
    private fun setResponseContent(response: String?, feedbackResponse: TextView) {
        val res = "     $response"
        val d = mContext.resources.getDrawable(R.drawable.feedback_customer_service_icon)
        var span: SpannableStringBuilder?
        d.setBounds(0, 0, d.minimumWidth, d.intrinsicHeight)
        val imgSpan = CenteredImageSpan(d)
        span = SpannableStringBuilder(res)
        // "   i".length is 4, so the span covers indexes 0 to 3 of the prefix, and with
        // INCLUSIVE_EXCLUSIVE, text inserted at its end is not taken into the span.
        span.setSpan(imgSpan, 0, "   i".length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        feedbackResponse.text = span
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    override fun onBindViewHolder(vHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = vHolder as FeedbackViewHolder
        val feedbackEntity = mDataList[position]
        holder.timeText.text = feedbackEntity.time

        // Both branches set the icon, text and color, so a recycled row never keeps the previous
        // entity's status; a null or empty response counts as not yet replied.
        if (TextUtils.isEmpty(feedbackEntity.response)) {
            holder.statusIcon.setImageResource(R.drawable.feedback_no_response_icon)
            holder.statusText.text = mContext.getString(R.string.feedback_list_no_response_tip)
            holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.expand_title_color))
        } else {
            holder.statusIcon.setImageResource(R.drawable.feedback_response_icon)
            holder.statusText.text = mContext.getString(R.string.feedback_list_response_tip)
            holder.statusText.setTextColor(ContextCompat.getColor(mContext, R.color.txt_response_feedback))
        }

        // The reply block and its pointer triangle are shown or hidden together.
        if (TextUtils.isEmpty(feedbackEntity.response)) {
            holder.responseLayout.visibility = View.GONE
            holder.triangleLogo.visibility = View.GONE
        } else {
            holder.responseLayout.visibility = View.VISIBLE
            holder.triangleLogo.visibility = View.VISIBLE
            setResponseContent(feedbackEntity.response, holder.responseText)
        }

        holder.statusDesc.text = feedbackEntity.description

        // A new ImageAdapter is attached on every bind, so a recycled row always shows this
        // entity's images; images is non-null in the else branch.
        if (feedbackEntity.images.isNullOrEmpty()) {
            holder.imageRecyclerView.visibility = View.GONE
        } else {
            holder.imageRecyclerView.visibility = View.VISIBLE
            val imageAdapter = ImageAdapter(mContext, feedbackEntity.images, feedbackEntity.referenceId)
            holder.imageRecyclerView.adapter = imageAdapter
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = mInflater.inflate(R.layout.item_feedback, parent, false)
        return FeedbackViewHolder(mContext, v)
    }

    /**
     * Looks up the row's views once per holder, and attaches the horizontal layout manager here
     * since it only has to be set once.
     */
    private inner class FeedbackViewHolder(context: Context, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val statusIcon: ImageView = itemView.findViewById(R.id.item_feedback_status_icon)
        val statusText: TextView = itemView.findViewById(R.id.item_feedback_status_txt)
        val statusDesc: TextView = itemView.findViewById(R.id.item_feedback_status_desc)
        val timeText: TextView = itemView.findViewById(R.id.item_feedback_time_txt)
        val imageRecyclerView: RecyclerView = itemView.findViewById(R.id.item_feedback_image_recyclerview)
        val responseLayout: ConstraintLayout = itemView.findViewById(R.id.item_feedback_response_layout)
        val triangleLogo: ImageView = itemView.findViewById(R.id.item_feedback_triangle_logo_iv)
        val responseText: TextView = itemView.findViewById(R.id.item_feedback_response_txt)

        init {
            imageRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // layoutPosition is read when the tap happens, so the listener gets the entity the row
            // shows at that moment; with no listener set the tap does nothing.
            itemView.setOnClickListener { mItemClickListener?.onItemClick(mDataList[layoutPosition]) }
        }
    }

    /**
     * Nested adapter for one feedback's image strip; a null list gives zero items, and every
     * holder it creates gets the same list and reference id for its click handling.
     */
    private inner class ImageAdapter(
        private val context: Context,
        private val images: List<String>?,
        private val referenceId: Long
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return images?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageHolder = holder as ImageViewHolder
            Glide.with(context)
                .load(images?.get(position))
                .placeholder(R.drawable.feedback_item_placeholder)
                .apply(ImageOptions.defaultOptions())
                .into(imageHolder.imageView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false)
            return ImageViewHolder(v, images, referenceId)
        }
    }

    /**
     * Acts as the click listener of its own image view, combining the paths captured at creation
     * with the holder's layoutPosition at tap time.
     */
    private inner class ImageViewHolder(
        itemView: View,
        private val imagePaths: List<String>?,
        private val referenceId: Long?
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        val imageView: ImageView = itemView.findViewById(R.id.item_feedback_list_image)

        init {
            imageView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            val intent = Intent(mContext, DetailImgActivity::class.java)
            intent.putExtra("imgPath", imagePaths?.get(layoutPosition))
            intent.putExtra("imgType", 2)
            mContext.startActivity(intent)

            // The analytics event is logged after the detail screen is started and carries the
            // feedback's reference id as text in reference_info.
            val bundle = Bundle()
            bundle.putString("module", "account")
            bundle.putString("page", "feedbackpage")
            bundle.putString("action", "click")
            bundle.putString("event_type", "click")
            bundle.putString("reference_info", referenceId.toString())
            AnalyticsTracker.getInstance().logEvent("click_feedback_history_image", bundle)
        }
    }

    /**
     * Passing null removes the listener, after which row taps do nothing.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener?) {
        mItemClickListener = itemClickListener
    }

    // Draws the icon vertically centered on the text line.
    private inner class CenteredImageSpan(d: Drawable) : ImageSpan(d) {
        override fun draw(
            canvas: Canvas, text: CharSequence,
            start: Int, end: Int,
            x: Float, top: Int, y: Int,
            bottom: Int, paint: Paint
        ) {
            val drawable = getDrawable()
            val fm = paint.fontMetricsInt
            // y is the baseline and ascent is negative, so (descent + y + y + ascent) / 2 is the
            // vertical middle of the text, and subtracting half the icon height centers the icon
            // on it. Example: y = 100, ascent = -40, descent = 10 gives (10 + 200 - 40) / 2 = 85;
            // a 30-pixel-high icon moves to 85 - 15 = 70 and spans 70 to 100.
            val transY = ((fm.descent + y + y + fm.ascent) / 2
                    - drawable.bounds.bottom / 2)
            // save and restore undo the translate so the rest of the line draws from the original
            // origin.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Receives the entity of a tapped row, looked up by position at tap time.
     */
    interface OnItemClickListener {
        fun onItemClick(feedback: FeedbackEntity)
    }
}
