/*
 * RecyclerView adapter for a row of daily check-in items. The rule type, fixed at construction,
 * picks one layout and holder for every item; viewType is ignored. With rule type 0, every item
 * but the last shows its check state, a connecting line and a today marker, and the last item
 * shows a gift image and text. With any other rule type, each item shows a check icon, the date
 * and a divider that is hidden on the last item.
 */
package com.android.gift.ui.activity.mtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import model.CheckInDayItem;

import java.util.List;

/**
 * 活动频道签到列表适配器。
 */
public class CheckInListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<CheckInDayItem> mDataList;//日数据list
    /**
     * There is no setter, so the holder type chosen in onCreateViewHolder always matches the cast
     * made in onBindViewHolder.
     */
    private int mRuleType;//类型：0 只签到 / 其他 签到+任务

    public CheckInListAdapter(Context context, List<CheckInDayItem> dataList, int ruleType) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // Keeps the caller's list itself, so changes to that list only show after the caller
        // notifies the adapter.
        mDataList = dataList;
        mRuleType = ruleType;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public int getRuleType() {
        return mRuleType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckInDayItem checkInDay = mDataList.get(position);
        if (mRuleType == 0) {
            // The cast holds only because onCreateViewHolder built the holder from the same
            // mRuleType.
            onBindOnlyCheckInViewHolder((OnlyCheckInViewHolder) holder, checkInDay, position);
        } else {
            onBindCheckInAndTaskViewHolder((CheckInAndTaskViewHolder) holder, checkInDay, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mRuleType == 0) {
            View onlyCheckInView = mInflater.inflate(R.layout.item_mtab_activity_check_in, parent, false);
            return new OnlyCheckInViewHolder(onlyCheckInView);
        } else {
            View checkInAndTaskView = mInflater.inflate(R.layout.item_mtab_activity_check_in_and_task, parent, false);
            return new CheckInAndTaskViewHolder(checkInAndTaskView);
        }
    }

    //签到 + 任务
    private void onBindCheckInAndTaskViewHolder(CheckInAndTaskViewHolder holder, CheckInDayItem checkInDay, int position) {
        if (checkInDay.isChecked()) {
            // 已签到状态
            Glide.with(mContext).load(R.drawable.mtab_activity_check).into(holder.icon);
            // Selected state on the date text and divider switches them to their checked styling;
            // both branches set it because holders are recycled between items.
            holder.dateText.setSelected(true);
            holder.divider.setSelected(true);
        } else {
            // 未签到状态
            Glide.with(mContext).load(R.drawable.mtab_activity_uncheck).into(holder.icon);
            holder.dateText.setSelected(false);
            holder.divider.setSelected(false);
        }

        // 最后一项不显示分割线
        if (position < mDataList.size() - 1) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        holder.dateText.setText(checkInDay.getDate());
    }

    //只签到
    private void onBindOnlyCheckInViewHolder(OnlyCheckInViewHolder holder, CheckInDayItem checkInDay, int position) {
        // With 7 items, positions 0 to 5 are check-in days and position 6 is the gift day. The
        // visibility of the gift layout, line and today icon is set in both branches because a
        // recycled holder can come from either kind of item.
        if (position < mDataList.size() - 1) {//签到日
            holder.giftLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
            //当天
            if (checkInDay.isToday()) {
                holder.todayIcon.setVisibility(View.VISIBLE);
                if (checkInDay.isChecked()) {
                    holder.todayIcon.setImageResource(R.drawable.mtab_activity_icon_today_arrow_1);
                } else {
                    holder.todayIcon.setImageResource(R.drawable.mtab_activity_icon_today_arrow_0);
                }
            } else {
                // INVISIBLE keeps the icon's space, so day rows stay aligned whether or not they
                // are today; the gift day uses GONE instead.
                holder.todayIcon.setVisibility(View.INVISIBLE);
            }

            if (checkInDay.isChecked()) {
                //签到
                Glide.with(mContext).load(R.drawable.mtab_activity_check).into(holder.checkIcon);
                holder.lineView.setSelected(true);
                holder.dayText.setSelected(true);
            } else {
                //未签到
                Glide.with(mContext).load(R.drawable.mtab_activity_uncheck).into(holder.checkIcon);
                holder.lineView.setSelected(false);
                holder.dayText.setSelected(false);
            }
        } else {//礼品日
            holder.giftLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.todayIcon.setVisibility(View.GONE);
            holder.giftText.setText(checkInDay.getRewardText());
            // Shows the gift drawable until the reward image has loaded.
            Glide.with(mContext).load(checkInDay.getReward())
                    .placeholder(R.drawable.mtab_activity_gift)
                    .into(holder.checkIcon);
        }
        // The date is set for both day and gift items.
        holder.dayText.setText(checkInDay.getDate());
    }

    //只签到
    private static class OnlyCheckInViewHolder extends RecyclerView.ViewHolder {
        ImageView todayIcon;
        LinearLayout giftLayout;
        TextView giftText;
        ImageView checkIcon;
        View lineView;
        TextView dayText;

        public OnlyCheckInViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once, when the holder is created, and then reused on every bind.
            todayIcon = (ImageView) itemView.findViewById(R.id.img_icon_today);
            giftLayout = (LinearLayout) itemView.findViewById(R.id.llayout_gift);
            giftText = (TextView) itemView.findViewById(R.id.txt_gift);
            checkIcon = (ImageView) itemView.findViewById(R.id.img_check);
            lineView = itemView.findViewById(R.id.vi_line);
            dayText = (TextView) itemView.findViewById(R.id.txt_day);
        }
    }

    //签到 + 任务
    private static class CheckInAndTaskViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView dateText;
        View divider;

        public CheckInAndTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.list_item_check_in_icon);
            dateText = (TextView) itemView.findViewById(R.id.list_item_check_in_date);
            divider = itemView.findViewById(R.id.list_item_check_in_divider);
        }
    }
}
