/*
 * Binds a grid or list of exchange goods, one card per GoodsEntity, showing an image loaded with
 * Glide, a title and a point cost. Card clicks reach a GoodsClickListener with the card's layout
 * position. Besides the list, the adapter stores limit, offset and priority values that callers
 * set through updateOrder and read back through the getters. The adapter never uses those values
 * itself.
 */
package com.android.gift.ui.exchange.mtab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.id.jadiduit.R;

import java.util.List;

import exchange2.GoodsEntity;
import image.ImageOptions;

public class ExchangeItemListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Not final: updateData swaps this reference, and getItemCount and onBindViewHolder always
     * read the current one.
     */
    private List<GoodsEntity> mDataList;
    private LayoutInflater mInflater;
    /**
     * Read only when holders are created, so it has to be set before the first onCreateViewHolder
     * call.
     */
    private GoodsClickListener mItemClickListener;

    /**
     * Stored only so callers can read the values back; no binding or counting logic uses them.
     */
    private int mPriority;
    private int mLimit;
    private int mOffset;


    public ExchangeItemListAdapter(Context context,List<GoodsEntity> dataList){
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = dataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GoodsViewHolder itemViewHolder = (GoodsViewHolder) holder;
        GoodsEntity infos = mDataList.get(position);

        // A placeholder drawable is shown until the image loads, and the shared ImageOptions
        // defaults are applied on top.
        Glide
                .with(mContext)
                .load(infos.getImage())
                .placeholder(R.drawable.exchange_item_placeholder_img)
                .apply(ImageOptions.defaultOptions())
                .into(itemViewHolder.imageView);
        itemViewHolder.rpNumView.setText(String.valueOf(infos.getTitle()));
        // The point cost is shown as its plain decimal text, so 1200 appears as "1200".
        itemViewHolder.integralNumView.setText(String.valueOf(infos.getPoints()));
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.item_exchange_main_category, parent, false);
        // Hands the current click listener to the holder, which keeps it for its whole life.
        return new GoodsViewHolder( itemView, mItemClickListener );
    }

    public void setOnItemClickListener(GoodsClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Only swaps the reference; no notify call is made here, so the rows on screen change only
     * after the caller notifies the adapter.
     */
    public void updateData(List<GoodsEntity> data) {
        this.mDataList = data;
    }

    /**
     * Overwrites all three values at once; the getters return whatever the last call stored, and
     * each is 0 before any call.
     */
    public void updateOrder(int limit, int offset, int priority){
        this.mLimit = limit;
        this.mOffset = offset;
        this.mPriority = priority;
    }

    public List<GoodsEntity> getDataList(){
        return mDataList;
    }

    public int getPriority() {
        return mPriority;
    }

    public int getLimit() {
        return mLimit;
    }

    public int getOffset() {
        return mOffset;
    }


    private static class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        TextView rpNumView,integralNumView;
        CardView cardView;
        GoodsClickListener clickListener;


        public GoodsViewHolder(@NonNull View itemView, GoodsClickListener listener) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_exchange_image);
            rpNumView = itemView.findViewById(R.id.txt_rp_num);
            integralNumView = itemView.findViewById(R.id.txt_integral_num);
            cardView = itemView.findViewById(R.id.cardview_goods_item);
            this.clickListener = listener;
            // Only the card view is clickable; a click is dropped when no listener was set at
            // creation.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onItemClick(v, getLayoutPosition());
        }

    }

    protected interface GoodsClickListener {
        void onItemClick(View v, int position);
    }

}
