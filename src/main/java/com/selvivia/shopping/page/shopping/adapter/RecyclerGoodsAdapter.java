/*
 * Shows a list of goods in a RecyclerView, as either linear rows or grid cells, chosen by one
 * adapter-wide type value. getItemViewType returns that value for every position, so
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the holder to the
 * matching subclass, fills its text views and loads the photo with Glide. The click and long-click
 * listeners set on the adapter are read by every holder at click time. Each holder passes its
 * layout position and the goods item at that position. The list given to the constructor backs
 * both the item count and the binding.
 */
package com.selvivia.shopping.page.shopping.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.GoodsItem;
import com.zxl.zlibrary.tool.LogTool;

import java.util.List;

public class RecyclerGoodsAdapter extends RecyclerView.Adapter<RecyclerGoodsAdapter.BaseViewHolder> {

    private static final String TAG = "RecyclerGoodsAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemListener listener;
    private OnLongItemListener onLongItemListener;
    private List<GoodsItem> goodsItems;
    /**
     * Read both by getItemViewType when holders are created and by onBindViewHolder when they are
     * bound, so the holder cast follows this value.
     */
    private int type = 0;//0-线性   1-格网

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }


    public void setOnLongItemListener(OnLongItemListener listener) {
        this.onLongItemListener = listener;
    }

    /**
     * The context must be an Activity, because binding casts it for Glide.
     */
    public RecyclerGoodsAdapter(Context context, List<GoodsItem> datas) {
        goodsItems = datas;
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The listener fields are read inside the lambdas at click time, so a listener set after
     * holders exist still receives clicks.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v, getLayoutPosition(), goodsItems.get(getLayoutPosition()));
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (onLongItemListener != null) {
                    onLongItemListener.onClick(v, getLayoutPosition(), goodsItems.get(getLayoutPosition()));
                }
                // Returns true, consuming the long press, only when a long-click listener is set.
                return onLongItemListener != null;
            });
        }
    }

    /**
     * Looks up the same view ids as GridViewHolder, but in the linear row layout.
     */
    public class LinearViewHolder extends BaseViewHolder {
        private TextView tvName, tvDesc, tvPrice, tvSaleCount, store;
        private ImageView ivPhoto;

        public LinearViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_goods_title);
            tvDesc = v.findViewById(R.id.tv_goods_descr);
            tvPrice = v.findViewById(R.id.tv_goods_price);
            tvSaleCount = v.findViewById(R.id.tv_sale_count);
            ivPhoto = v.findViewById(R.id.iv_photo);
            store = v.findViewById(R.id.tv_store);
        }
    }

    /**
     * Same view ids as LinearViewHolder, looked up in the grid cell layout.
     */
    public class GridViewHolder extends BaseViewHolder {

        private TextView tvName, tvDesc, tvPrice, tvSaleCount, store;
        private ImageView ivPhoto;

        public GridViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_goods_title);
            tvDesc = v.findViewById(R.id.tv_goods_descr);
            tvPrice = v.findViewById(R.id.tv_goods_price);
            tvSaleCount = v.findViewById(R.id.tv_sale_count);
            ivPhoto = v.findViewById(R.id.iv_photo);
            store = v.findViewById(R.id.tv_store);

        }
    }

    /**
     * A viewType of 0 inflates the linear row; any other value inflates the grid cell. Passing
     * false for attachToRoot leaves attaching to the RecyclerView. Any exception is logged and
     * null is returned.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            BaseViewHolder holder;
            if (viewType == 0) {
                View rootView = inflater.inflate(R.layout.item_linear_goods, parent, false);
                holder = new LinearViewHolder(rootView);
            } else {
                View rootView = inflater.inflate(R.layout.item_grid_goods, parent, false);
                holder = new GridViewHolder(rootView);
            }
            return holder;

        } catch (Exception e) {
            LogTool.e(TAG, e);
        }
        return null;
    }

    /**
     * Both branches fill the same fields: the price gets a currency-sign prefix, and the sales
     * count is wrapped in a label and a unit suffix.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        GoodsItem goodsTb = goodsItems.get(position);
        if (type == 0) {
            LinearViewHolder linearHolder = (LinearViewHolder) holder;
            linearHolder.tvName.setText(goodsTb.goodsName);
            linearHolder.tvDesc.setText(goodsTb.storeName);
            linearHolder.tvPrice.setText("￥" + goodsTb.goodsPrice);
            linearHolder.tvSaleCount.setText("销量:" + goodsTb.goodsSalenum + "件");
            linearHolder.store.setText(goodsTb.storeName + "");

            // Binds the image request to the Activity's lifecycle; a non-Activity context throws
            // ClassCastException here.
            Glide.with((Activity) mContext)
                    .load(goodsTb.goodsImage)
                    .into(linearHolder.ivPhoto);
        } else {
            GridViewHolder gridHolder = (GridViewHolder) holder;
            gridHolder.tvName.setText(goodsTb.goodsName);
            gridHolder.tvDesc.setText(goodsTb.storeName);
            gridHolder.tvPrice.setText("￥" + goodsTb.goodsPrice);
            gridHolder.tvSaleCount.setText("销量:" + goodsTb.goodsSalenum + "件");
            gridHolder.store.setText(goodsTb.storeName + "");

            Glide.with((Activity) mContext)
                    .load(goodsTb.goodsImage)
                    .into(gridHolder.ivPhoto);
        }
    }

    /**
     * Gives the clicked view, its layout position and the GoodsItem at that position, typed as
     * Object.
     */
    public interface OnItemListener {
        void onClick(View view, int pos, Object data);
    }

    public interface OnLongItemListener {
        void onClick(View view, int pos, Object data);
    }

    /**
     * Every position reports the same type, so one list never mixes linear and grid holders.
     */
    @Override
    public int getItemViewType(int position) {
        return type;
    }

    /**
     * Only holders created and bound after this call use the new value.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return goodsItems.size();
    }
}
