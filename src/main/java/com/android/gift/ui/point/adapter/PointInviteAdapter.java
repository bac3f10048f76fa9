/*
 * Binds a list of invite point records to RecyclerView rows that show a time, a phone value and a
 * point amount. Each row is filled from the list entry at its bound position. Each row passes
 * taps, with its layout position, to an optional listener. The list is kept as the same object the
 * caller passed in, so changes to it appear only after the caller notifies the adapter.
 */
package com.android.gift.ui.point.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import exchange.model.InvitePointItem;

import java.util.List;

public class PointInviteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private List<InvitePointItem> mDataList;
    private OnItemClickListener mItemClickListener;
    private Context mContext;

    public PointInviteAdapter(Context context, List<InvitePointItem> dataList) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder cacheHolder, int i) {
        InviteViewHolder holder = (InviteViewHolder) cacheHolder;
        InvitePointItem inviteItem = mDataList.get(i);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(inviteItem.getTime());
        holder.phoneText.setText(inviteItem.getPhone());
        // The plus sign is added whatever the value, so a point of 10 shows as "+10".
        holder.pointText.setText("+" + inviteItem.getPoint());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_point_invite,viewGroup,false);
        // The listener is copied into each holder when the holder is created, so
        // setOnItemClickListener must be called before rows are created for their taps to reach
        // it.
        return new InviteViewHolder(view,mItemClickListener);
    }

    private static class InviteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView timeText;
        TextView phoneText;
        TextView pointText;

        OnItemClickListener itemClickListener;

        public InviteViewHolder(@NonNull View viewHolder, OnItemClickListener listener) {
            super(viewHolder);
            timeText = viewHolder.findViewById(R.id.txt_time);
            phoneText = viewHolder.findViewById(R.id.txt_phone);
            pointText = viewHolder.findViewById(R.id.txt_point);

            itemClickListener = listener;
            viewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // Passes the layout position, which can differ from the adapter position while
                // layout updates are still pending.
                itemClickListener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    protected interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
