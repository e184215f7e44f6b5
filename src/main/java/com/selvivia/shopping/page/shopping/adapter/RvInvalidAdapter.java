/*
 * Shows each CartGoods entry as an item_invalid_goods row; the quick adapter base class inflates
 * that layout for each row and calls convert to fill in the image, name and price.
 */
package com.selvivia.shopping.page.shopping.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.CartGoods;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

public class RvInvalidAdapter extends BaseQuickAdapter<CartGoods, BaseViewHolder> {

    public RvInvalidAdapter(@Nullable List<CartGoods> data) {
        super(R.layout.item_invalid_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartGoods item) {
        // Glide loads the image asynchronously into the row's ImageView, using the adapter's
        // context.
        GlideApp.with(mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_goods_img));
        helper.setText(R.id.tv_goods_name,item.goodsName);
        // The value is appended unformatted after the yuan sign, so a price of 12.5 shows as
        // ￥12.5.
        helper.setText(R.id.tv_goods_price,"￥"+item.goodsPrice);

    }
}
