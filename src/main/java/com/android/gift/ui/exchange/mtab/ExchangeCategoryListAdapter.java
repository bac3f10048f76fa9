/*
 * Binds a vertical list of exchange categories, where each row shows an icon, a title, a "view
 * all" link and its own inner horizontal RecyclerView. On each bind the adapter loads the icon
 * with Glide and sets the title. It then swaps in a fresh scroll listener that logs slide
 * analytics, and passes the category value and inner RecyclerView to an OnCategoryItemsListener,
 * which fills that inner list. Clicks on "view all" reach a CategoryClickListener with the row's
 * layout position. Both listeners must be set before rows are bound or created.
 */
package com.android.gift.ui.exchange.mtab;

import android.content.Context;
import android.os.Bundle;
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

import java.util.List;

import app.util2.AnalyticsTracker;
import exchange2.ExchangeGoodsCategoryEntity;

public class ExchangeCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The list reference is kept, so getItemCount and the analytics listener read the caller's
     * list as it is now.
     */
    private final List<ExchangeGoodsCategoryEntity> mDataList;
    /**
     * Read only in onCreateViewHolder, so holders created before setOnItemClickListener keep the
     * earlier value, possibly null.
     */
    private CategoryClickListener mItemClickListener;
    private OnCategoryItemsListener mOngetExchangeCategoryItemsListener;

    public ExchangeCategoryListAdapter(Context context, List<ExchangeGoodsCategoryEntity> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Adds an analytics listener to the row's inner list. It runs on every bind and replaces the
     * listener a recycled holder got from its previous bind.
     */
    private void addScrollListener(final CategoryViewHolder holder, final int position) {
        // Removing the previous listener first keeps a recycled holder from logging under the
        // position of an old row.
        if (holder.scrollListener != null) {
            holder.recyclerView.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
            // Starts false, so no event is sent until the inner list has reached the idle state at
            // least once.
            private boolean pendingReport;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Arms a report when scrolling stops; the report is sent on the next onScrolled
                // call, which is the start of the next movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    pendingReport = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Clearing the flag first means one movement yields one event, for example an idle
                // state followed by dx = 12 logs one slide-left event, and later frames log
                // nothing until the next idle state.
                if (pendingReport){
                    pendingReport = false;
                    // The position is captured at bind time; any exception while building or
                    // logging the event, such as a position that the list no longer holds, is
                    // swallowed.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("module", "exchange");
                        bundle.putString("page", "exchangelist");
                        bundle.putString("action", "loadexchangelist");
                        bundle.putString("event_type", "others");
                        bundle.putString("page_info", mDataList.get(position).getName());
                        // A positive dx means content moved left and is logged as slideleft; dx of
                        // zero or less is logged as slideright.
                        if (dx > 0){
                            AnalyticsTracker.getInstance().logEvent("exchangelist_item_slideleft", bundle);
                        } else {
                            AnalyticsTracker.getInstance().logEvent("exchangelist_item_slideright", bundle);
                        }
                    } catch (Exception ignored) { }
                }
            }
        };
        // The holder keeps a reference to this listener so that the next bind can remove it.
        holder.recyclerView.addOnScrollListener(holder.scrollListener);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder itemViewHolder = (CategoryViewHolder) holder;
        ExchangeGoodsCategoryEntity infos = mDataList.get(position);

        Glide
                .with(mContext)
                .load(infos.getIcon())
                .into(itemViewHolder.iconView);
        itemViewHolder.titleView.setText(infos.getName());
        // Attaching a listener on every bind replaces the one left on a reused holder.
        addScrollListener(itemViewHolder,position);

        // Without this listener the inner list is left untouched and can still show items from the
        // holder's previous row.
        if (mOngetExchangeCategoryItemsListener != null)
        mOngetExchangeCategoryItemsListener.onCategoryItems(infos.getValue(), itemViewHolder.recyclerView);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 加载布局
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_exchange_main_category, parent, false);
        // The click listener is passed in at creation, so later changes to mItemClickListener do
        // not reach existing holders.
        return new CategoryViewHolder(itemView, mItemClickListener);
    }

    /**
     * Call before the list is laid out; only holders created after this call get the listener.
     */
    public void setOnItemClickListener(CategoryClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setOngetExchangeCategoryItemsListener(OnCategoryItemsListener listener) {
        this.mOngetExchangeCategoryItemsListener = listener;
    }

    private static class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView iconView;
        TextView titleView;
        RecyclerView recyclerView;
        LinearLayout viewAllLayout;
        CategoryClickListener clickListener;
        /**
         * Stored per holder so that addScrollListener can detach it on the next bind.
         */
        RecyclerView.OnScrollListener scrollListener;


        public CategoryViewHolder(@NonNull View itemView, CategoryClickListener listener) {
            super(itemView);
            iconView = itemView.findViewById(R.id.img_exchange_icon);
            titleView = itemView.findViewById(R.id.txt_exchange_title);
            recyclerView = itemView.findViewById(R.id.recyclerView_exchange);
            viewAllLayout = itemView.findViewById(R.id.llayout_view_all);
            this.clickListener = listener;
            // Only the "view all" area is clickable; the reported index comes from
            // getLayoutPosition at click time.
            viewAllLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getLayoutPosition());
        }

    }

    protected interface CategoryClickListener {
        void onItemClick(View v, int position);
    }

    protected interface OnCategoryItemsListener {
        void onCategoryItems(int categoryId, RecyclerView recyclerView);
    }

    /**
     * Uses the position as the item id, so ids follow positions rather than the categories
     * themselves.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
