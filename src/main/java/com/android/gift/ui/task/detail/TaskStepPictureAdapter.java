/*
 * Binds a list of image URLs into a RecyclerView and loads each one with Glide. Every item shows
 * an icon overlay only when the step state given at construction is ACTIVE. Item taps are
 * forwarded, with the tapped position, to a listener set through setOnItemClickListener.
 */
package com.android.gift.ui.task.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import java.util.List;

/**
 * 任务图片适配器
 */
public class TaskStepPictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Step states for the constructor; any value other than ACTIVE hides the overlay, just as
     * INCOMPLETE does.
     */
    public static final int INCOMPLETE = 0;
    public static final int ACTIVE = 1;
    
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mDataList;
    private int mStepState;
    
    private OnItemClickListener mItemClickListener;
    
    public TaskStepPictureAdapter(Context context, List<String> dataList, int stepState) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so changes to it show only after the caller
        // notifies the adapter.
        this.mDataList = dataList;
        this.mStepState = stepState;
    }
    
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PictureViewHolder pictureViewHolder = (PictureViewHolder) holder;
        Glide.with(mContext).load(mDataList.get(position)).into(pictureViewHolder.picture);
        // mStepState is fixed after construction, so either every item shows the icon layout or
        // none does.
        if (mStepState == ACTIVE) {
            pictureViewHolder.iconLayout.setVisibility(View.VISIBLE);
        } else {
            pictureViewHolder.iconLayout.setVisibility(View.GONE);
        }
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View headerView = mInflater.inflate(R.layout.item_task_detail_step_picture, parent, false);
        // Each holder captures the listener when it is created, so setOnItemClickListener must be
        // called before the list is first laid out. Holders made earlier keep the old, possibly
        // null, listener.
        return new PictureViewHolder(headerView, mItemClickListener);
    }
    
    /**
     * 设置条目点击
     *
     * @param itemClickListener itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
    
    private static class PictureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        
        ImageView picture;
        RelativeLayout iconLayout;
        OnItemClickListener clickListener;
        
        public PictureViewHolder(@NonNull View view, OnItemClickListener listener) {
            super(view);
            picture = view.findViewById(R.id.img_picture);
            iconLayout = view.findViewById(R.id.rlayout_icon);
            this.clickListener = listener;
            view.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getLayoutPosition gives the position as currently laid out, which is the item
                // the user tapped.
                clickListener.onItemClick(v, getLayoutPosition());
            }
        }
    }
    
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
