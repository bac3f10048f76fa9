/*
 * Caches child views by id in a SparseArray the first time each is looked up. setText reads
 * through that cache and returns the holder, so calls can be chained.
 */
package com.android.gift.widget.recyclerview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Row holder that finds child views by id once and keeps them for later binds.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // A null result is stored but reads back as null, so an id missing from the row is
        // searched for again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public ViewHolder setText(int viewId, String text) {
        // The cast fails if the id belongs to a view that is not a TextView, and setText fails on
        // null if the row has no such view.
        TextView textView = (TextView) getView(viewId);
        textView.setText(text);
        return this;
    }
}
