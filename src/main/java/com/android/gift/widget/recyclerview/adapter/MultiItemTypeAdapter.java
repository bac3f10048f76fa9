/*
 * Adapts a data list through an ordered list of delegates. getItemViewType asks each delegate in
 * turn whether it takes an item. onCreateViewHolder then inflates the chosen delegate's layout
 * into a generic ViewHolder, and onBindViewHolder hands the holder, item and position back to that
 * same delegate to fill in.
 */
package com.android.gift.widget.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.widget.recyclerview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import delegate.ItemViewDelegate;

/**
 * Adapter whose rows come from item view delegates. An item's view type is the index of the first
 * delegate that accepts it; the list is read in place, so callers change it and notify.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;

    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // Order decides ties: if delegates A and B both accept an item, its type is 0 and A
        // renders it.
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item no delegate accepts fails here instead of showing an empty row.
        throw new IllegalArgumentException("No ItemViewDelegate accepts the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view type is the delegate's index, so it indexes straight into the delegate list.
        int layoutId = mDelegates.get(viewType).getLayoutId();
        View itemView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The holder's view type picks the delegate that accepted this kind of item when the
        // holder was created.
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is asked for its type.
        return mDatas == null ? 0 : mDatas.size();
    }
}
