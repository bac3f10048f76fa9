/*
 * Lists a task's extra bonus items, one row each with an icon, description and points. Type 1 rows
 * use the completed icon, dark text and full-opacity points; every other type uses the time icon,
 * gray text and points at 60 percent opacity. The divider between rows is hidden only on the last
 * one.
 */
package com.android.gift.ui.task.detail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.id.jadiduit.R;

import java.util.List;

import taskdetail.TaskDetailResult;

public class TaskExtraBoundsAdapter extends RecyclerView.Adapter<TaskExtraBoundsAdapter.ExtraBoundViewHolder> {
    private Context mContext;
    private List<TaskDetailResult.ExtraBonusItem> mExtraBonusList;

    public TaskExtraBoundsAdapter(Context context, List<TaskDetailResult.ExtraBonusItem> extraBonusList) {
        this.mContext = context;
        this.mExtraBonusList = extraBonusList;
    }

    /**
     * No null check, so the bonus list must be non-null.
     */
    @Override
    public int getItemCount() {
        return mExtraBonusList.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull ExtraBoundViewHolder holder, int position) {
        TaskDetailResult.ExtraBonusItem extraBonusItem = mExtraBonusList.get(position);
        // Both branches set icon, color and alpha, because holders are reused across rows of
        // either type.
        if (extraBonusItem.getType() == 1){
            holder.icon.setImageResource(R.drawable.ic_extra_bound_completed);
            holder.descText.setTextColor(ContextCompat.getColor(mContext, R.color.color_black_33));
            holder.pointText.setAlpha(1.0f);
        }else{
            holder.icon.setImageResource(R.drawable.ic_extra_bound_time);
            holder.descText.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
            holder.pointText.setAlpha(0.6f);
        }
        holder.descText.setText(extraBonusItem.getDesc());
        holder.pointText.setText("+" + extraBonusItem.getPoint());
        // Set both ways because a holder that showed the last row may be reused for a middle one;
        // with 4 items only position 3 hides it.
        if (position == mExtraBonusList.size()-1) {
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public ExtraBoundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExtraBoundViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.item_extra_bound, parent, false));
    }

    static class ExtraBoundViewHolder extends RecyclerView.ViewHolder{
        ImageView icon; // 图标
        TextView descText; // 描述
        TextView pointText; // 分数
        View divider; // 分割线

        public ExtraBoundViewHolder(@NonNull View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.iv_desc_icon);
            this.descText = itemView.findViewById(R.id.tv_level_desc);
            this.pointText = itemView.findViewById(R.id.tv_level_point);
            this.divider = itemView.findViewById(R.id.view_line);
        }
    }
}
