/*
 * Lists share targets, each a ResolveInfo, as rows with an app icon and a label, and reports row
 * taps through OnItemClickListener. onCreateViewHolder inflates a row and hands the current
 * listener to its holder. The holder's container view then forwards taps with the row's layout
 * position. onBindViewHolder loads the label and icon for that position. Set the listener before
 * rows are created, because each holder keeps the listener it was given.
 */
package com.android.gift.ui.invite.mtab;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import java.util.List;

public class CustomShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<ResolveInfo> mItems;
    /**
     * Read only when a holder is created; changing it later does not reach holders that already
     * exist.
     */
    private OnItemClickListener mItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }


    public CustomShareAdapter(Context ctx, List<ResolveInfo> list) {
        mContext    = ctx;
        mItems      = list;
        mInflater   = LayoutInflater.from(ctx);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so it must not be null, and changes to it show only after
        // a RecyclerView notify call.
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates only ShareViewHolder.
        ShareViewHolder shareViewHolder = (ShareViewHolder) holder;

        // A null entry is skipped, leaving the holder's views as they were.
        if (mItems.get(position) != null) {
            // The label comes from the target activity, while the icon on the next line comes from
            // its application.
            shareViewHolder.textView.setText(mItems.get(position).activityInfo.loadLabel(mContext.getPackageManager()).toString());
            shareViewHolder.iconView.setImageDrawable(mItems.get(position).activityInfo.applicationInfo.loadIcon(mContext.getPackageManager()));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_custom_share, parent, false);
        // Passes the listener as it is now; a later setOnItemClickListener call does not update
        // this holder.
        return new ShareViewHolder(view, mItemClickListener);
    }

    private static class ShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout    container;
        ImageView       iconView;
        TextView        textView;

        OnItemClickListener clickListener;

        public ShareViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);

            container       = itemView.findViewById(R.id.llayout_custom_share);
            iconView        = itemView.findViewById(R.id.img_share_icon);
            textView        = itemView.findViewById(R.id.txt_share_text);

            clickListener   = listener;

            // Taps are caught on the container view from the row layout, not on the whole item
            // view.
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // Sends the clicked view and the row's position as of the last layout pass; with
                // no listener the tap is ignored.
                clickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }
}
