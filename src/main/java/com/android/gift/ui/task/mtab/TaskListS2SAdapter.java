/*
 * Binds TaskEntity rows into item_s2s_task cards through a ListAdapter, so list updates are diffed
 * with the DiffUtil callback the caller passes in. Each row shows an icon loaded with Glide and
 * the name. The outline is hidden when empty and the points are hidden when zero. A tap reports
 * the row's position to the listener set with setOnItemClickListener.
 */
package com.android.gift.ui.task.mtab;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.task.model.TaskEntity;
import com.id.jadiduit.R;

public class TaskListS2SAdapter extends ListAdapter<TaskEntity, RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public TaskListS2SAdapter(Context context, @NonNull DiffUtil.ItemCallback<TaskEntity> diffCallback) {
        super(diffCallback);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_s2s_task, parent, false);
        // The listener is copied into the holder here, so setOnItemClickListener must be called
        // before rows are created or those rows ignore taps.
        return new S2SViewHolder(itemView, mItemClickListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates S2SViewHolder.
        final S2SViewHolder viewHolder = (S2SViewHolder) holder;
        final TaskEntity item = getItem(position);
        Glide.with(mContext).load(item.getIcon()).into(viewHolder.iconView);
        viewHolder.titleView.setText(item.getName());

        // Visibility is set in both branches because recycled holders keep the state of their
        // previous row.
        if (TextUtils.isEmpty(item.getOutline())) {
            viewHolder.contentView.setVisibility(View.GONE);
        } else {
            viewHolder.contentView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setText(item.getOutline());
        }

        // For example, 50 points shows "+50" and the mtab_task_point_with_uint text formatted with
        // 50; 0 hides both views.
        if (item.getPoints() == 0) {
            viewHolder.pointView.setVisibility(View.GONE);
            viewHolder.pointUnitView.setVisibility(View.GONE);
        } else {
            viewHolder.pointView.setVisibility(View.VISIBLE);
            viewHolder.pointUnitView.setVisibility(View.VISIBLE);
            viewHolder.pointView.setText("+" + item.getPoints());
            viewHolder.pointUnitView.setText(String.format(mContext.getString(R.string.mtab_task_point_with_uint), item.getPoints()));
        }
    }

    private static class S2SViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        TextView pointView;
        TextView contentView;
        TextView pointUnitView;
        OnItemClickListener listener;

        public S2SViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_s2s_icon);
            titleView = itemView.findViewById(R.id.txt_s2s_title);
            pointView = itemView.findViewById(R.id.txt_s2s_point);
            contentView = itemView.findViewById(R.id.txt_s2s_content);
            pointUnitView = itemView.findViewById(R.id.txt_s2s_point_unit);
            this.listener = listener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getLayoutPosition is read at click time, so it is the row's current position in
                // the list.
                listener.onItemClick(v, getLayoutPosition());
            }
        }
    }

    protected interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
