/*
 * Shows a list of GoodsEntity items as cards, each with an image loaded by Glide over a
 * placeholder, a title and a points value. onCreateViewHolder inflates a card and sets its width
 * to half of the screen width left after a fixed margin. onBindViewHolder then fills that card
 * from the list item at the given position. Taps go from each holder to the adapter's
 * OnItemClickListener, but a holder keeps the listener it was given when created, so
 * setOnItemClickListener must be called before the list creates its holders.
 */
package com.android.gift.ui.exchange.category.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import java.util.List;

import image.ImageOptions;
import app.util2.DisplayUtil;
import config.UserManager;
import exchange2.GoodsEntity;

/**
 * 商品兑换列表适配器
 */
public class ExchangeGoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read whatever the
     * caller's list holds at that moment.
     */
    private List<GoodsEntity> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;
    /**
     * Recomputed each time a holder is created, from the screen width current at that time.
     */
    private int itemWidth;

    public ExchangeGoodsListAdapter(Context context, List<GoodsEntity> dataList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only ItemViewHolder instances,
        // whatever the view type.
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        final GoodsEntity data = mDataList.get(position);
        Glide.with(mContext)
                .load(data.getImage())
                .placeholder(R.drawable.exchange_item_placeholder_img)
                .apply(ImageOptions.defaultOptions())
                .into(ItemViewHolder.getGoodsImage(itemViewHolder));
        // Both values are shown as text through String.valueOf, so a numeric points value appears
        // as its plain decimal form.
        ItemViewHolder.getTitleText(itemViewHolder).setText(String.valueOf(data.getTitle()));
        ItemViewHolder.getIntegralText(itemViewHolder).setText(String.valueOf(data.getPoints()));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = mInflater.inflate(R.layout.item_exchange_goods, parent, false);
        //item holder
        ItemViewHolder itemHolder = new ItemViewHolder(v, mItemClickListener);
        ViewGroup.LayoutParams layoutParams = ItemViewHolder.getGoodsLayout(itemHolder).getLayoutParams();
        final int margin = DisplayUtil.dpToPx(36.0F);
        // The margin is subtracted once from the full width and the rest is split in two; if the
        // margin came to 108 px on a 1080 px screen, each card would be (1080 - 108) / 2 = 486 px
        // wide.
        itemWidth = (UserManager.getInstance().getScreenWidth() - margin) / 2;
        layoutParams.width = itemWidth;
        // Only the width is fixed; the height follows the card's content.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return itemHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    protected interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ConstraintLayout mGoodsLayout;
        /**
         * 商品图片
         */
        private ImageView mGoodsImage;
        /**
         * 商品名称
         */
        private TextView mTitleText;
        /**
         * 商品积分
         */
        private TextView mIntegralText;

        OnItemClickListener mClickListener;

        public ItemViewHolder(@NonNull View itemView, OnItemClickListener listener) {
            super(itemView);
            mGoodsLayout = itemView.findViewById(R.id.clayout_exchange_goods);
            mGoodsImage = itemView.findViewById(R.id.img_exchange_goods);
            mTitleText = itemView.findViewById(R.id.txt_title);
            mIntegralText = itemView.findViewById(R.id.txt_integral_num);
            mClickListener = listener;
            // The whole card is the click target, not only the image or the text.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getLayoutPosition reports the card's index in the current layout at tap time,
                // not the position it had when it was bound.
                mClickListener.onItemClick(view, getLayoutPosition());
            }
        }

        static ConstraintLayout getGoodsLayout(ItemViewHolder holder) {
            return holder.mGoodsLayout;
        }

        static ImageView getGoodsImage(ItemViewHolder holder) {
            return holder.mGoodsImage;
        }

        static TextView getTitleText(ItemViewHolder holder) {
            return holder.mTitleText;
        }

        static TextView getIntegralText(ItemViewHolder holder) {
            return holder.mIntegralText;
        }
    }
}
