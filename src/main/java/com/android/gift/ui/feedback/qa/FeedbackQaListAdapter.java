/*
 * Shows question-and-answer entries in a RecyclerView, drawing the last entry of the list as a
 * footer with a feedback button instead of as a question row. getItemViewType picks the row kind
 * by position, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder
 * fills it. A long press on a question or an answer logs an analytics event. A tap on the footer
 * button also logs an event, then opens FeedbackEditActivity. The list is kept by reference and
 * must not be null when the count is first read.
 */
package com.android.gift.ui.feedback.qa;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.AnalyticsTracker;
import com.android.gift.ui.feedback.edit.FeedbackEditActivity;
import com.bumptech.glide.Glide;
import com.id.jadiduit.R;
import qa.FeedbackQaItem;

import java.util.List;

public class FeedbackQaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Serves both as the Glide load context and as the context that starts FeedbackEditActivity
     * from the footer.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The footer takes the last slot of this list, so the item count includes it.
     */
    private List<FeedbackQaItem> mDataList;

    /**
     * Row kinds returned by getItemViewType; onCreateViewHolder treats any value other than
     * TYPE_FOOTER as a question row.
     */
    private static final int TYPE_ITEM      = 0;
    private static final int TYPE_FOOTER    = 1;

    public FeedbackQaListAdapter(Context ctx, List<FeedbackQaItem> dataList) {
        mContext    = ctx;
        mInflater   = LayoutInflater.from(ctx);
        mDataList   = dataList;
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including the last one shown as the footer, so an empty list shows
        // no rows and no footer.
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项作为底部反馈按钮
        if (position == mDataList.size() - 1) {
            // Example: with 4 entries, positions 0 to 2 are question rows and position 3 is the
            // footer; with 1 entry, position 0 is the footer.
            return TYPE_FOOTER;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides the branch, matching the kind chosen in
        // onCreateViewHolder.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;

            FeedbackQaItem item = mDataList.get(position);

            // Glide loads the icon from the entry's image URL asynchronously.
            Glide.with(mContext).load(item.getImageUrl()).into(viewHolder.iconView);
            viewHolder.questionText.setText(item.getQuestion());
            viewHolder.answerText.setText(item.getAnswer());

            // Listeners are set again on each bind, replacing those left by any earlier entry this
            // recycled holder showed.
            viewHolder.questionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "qapage");
                    bundle.putString("event_type", "others");
                    // The id is looked up at press time, using the position captured when the row
                    // was bound.
                    bundle.putString("page_info", String.valueOf(mDataList.get(position).getId()));
                    AnalyticsTracker.getInstance().logEvent("qadetail_copy", bundle);
                    // Returning false leaves the long press unconsumed, so other long-press
                    // handling on the view can still run.
                    return false;
                }
            });

            // Logs the same qadetail_copy event as the question text, so the event alone does not
            // show which of the two was pressed.
            viewHolder.answerText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "qapage");
                    bundle.putString("event_type", "others");
                    bundle.putString("page_info", String.valueOf(mDataList.get(position).getId()));
                    AnalyticsTracker.getInstance().logEvent("qadetail_copy", bundle);

                    return false;
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            footerViewHolder.feedbackButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("module", "account");
                    bundle.putString("page", "qapage");
                    // Unlike the row events, this one has no page_info and is logged before the
                    // activity starts.
                    bundle.putString("event_type", "click");
                    AnalyticsTracker.getInstance().logEvent("qalist_click_feedback", bundle);
                    Intent intent = new Intent(mContext, FeedbackEditActivity.class);
                    mContext.startActivity(intent);
                }
            });

            // The button shows only when question rows come before the footer; with a single entry
            // the footer is the whole list and the button is hidden.
            if (mDataList.size() > 1) {
                footerViewHolder.feedbackButton.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.feedbackButton.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.item_feedback_qa_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_feedback_qa, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * 列表项 ViewHolder
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once when the holder is created, so binding does not repeat
         * findViewById.
         */
        ImageView   iconView;
        TextView    questionText;
        TextView    answerText;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView            = itemView.findViewById(R.id.img_icon);
            questionText        = itemView.findViewById(R.id.txt_question);
            answerText          = itemView.findViewById(R.id.txt_answer);
        }
    }

    /**
     * Holds only the feedback button found in the footer layout.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        Button feedbackButton;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            feedbackButton  = itemView.findViewById(R.id.btn_feedback);
        }
    }


}
