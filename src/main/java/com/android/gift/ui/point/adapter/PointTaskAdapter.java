/*
 * Binds point task records to rows that show a name, numbered step markers, a time, a signed point
 * amount and an optional reject reason. On each bind the row gets a new PointTaskStepAdapter,
 * built from the task's current and total step counts, in a nested list. That list is a single
 * horizontal row or a ten-column grid. A row with a reject reason shows the point text larger and
 * in a separate color. Each row passes taps, with its layout position, to a listener that must be
 * set before rows are created.
 */
package com.android.gift.ui.point.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import exchange.model.PointTask;

import java.util.List;

public class PointTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<PointTask> mDataList;
    private OnItemClickListener mItemClickListener;

    public PointTaskAdapter(Context context, List<PointTask> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder cacheHolder, int i) {
        TaskViewHolder holder = (TaskViewHolder) cacheHolder;
        PointTask task = mDataList.get(i);
        holder.nameText.setText(task.getName());
        // More than ten steps wrap into a ten-column grid, so 14 steps give a full row of ten and
        // a second row of four; ten or fewer stay in one horizontal row.
        if (task.getTotalStep() > 10) {
            holder.stepList.setLayoutManager(new GridLayoutManager(mContext, 10));
        } else {
            holder.stepList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        }
        // A new step adapter is made on each bind because a recycled holder's nested list still
        // holds the previous task's steps.
        PointTaskStepAdapter adapter = new PointTaskStepAdapter(task.getCurStep(), task.getTotalStep());
        holder.stepList.setAdapter(adapter);
        holder.timeText.setText(task.getTime());
        // Only positive points get a plus sign: 5 shows "+5", while 0 shows "0" and -3 shows "-3".
        if (task.getPoint() > 0) {
            holder.pointText.setText("+" + task.getPoint());
        } else {
            holder.pointText.setText(String.valueOf(task.getPoint()));
        }
        // Both branches set the size, color and visibility of the reject parts, so a recycled row
        // never keeps the look of the task it showed before.
        if (!TextUtils.isEmpty(task.getRejectReason())) {
            holder.rejectReasonLayout.setVisibility(View.VISIBLE);
            holder.rejectReasonText.setText(task.getRejectReason());
            // A plain number passed to setTextSize is read as scaled pixels.
            holder.pointText.setTextSize(20);
            holder.pointText.setTextColor(mContext.getResources().getColor(R.color.txt_task_reject_point_tip));
        } else {
            holder.pointText.setTextSize(16);
            holder.pointText.setTextColor(mContext.getResources().getColor(R.color.txt_item_point_state_invalid));
            holder.rejectReasonLayout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_point_task, viewGroup, false);
        // The listener is copied into each holder at creation, so a listener set later reaches
        // only rows created after it.
        return new TaskViewHolder(view, mItemClickListener);
    }

    private static class TaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        RecyclerView stepList;
        TextView timeText;
        TextView pointText;
        LinearLayout rejectReasonLayout;
        TextView rejectReasonText;

        OnItemClickListener itemClickListener;

        public TaskViewHolder(@NonNull View viewHolder, OnItemClickListener listener) {
            super(viewHolder);
            nameText = viewHolder.findViewById(R.id.txt_name);
            stepList = viewHolder.findViewById(R.id.rv_step);
            timeText = viewHolder.findViewById(R.id.txt_time);
            pointText = viewHolder.findViewById(R.id.txt_point);
            rejectReasonLayout = viewHolder.findViewById(R.id.llayout_task_reject_reason);
            rejectReasonText = viewHolder.findViewById(R.id.txt_task_reject_reason);
            itemClickListener = listener;
            viewHolder.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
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
