/*
 * Binds each GuessLove product to an item_guess_item row. convert loads goodsImage into iv_img
 * through GlideApp, then shows the product name and its promotion price.
 */
package com.selvivia.shopping.page.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.GuessLove;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

public class GuessLoveAdapter extends BaseQuickAdapter<GuessLove, BaseViewHolder> {
    public GuessLoveAdapter(@Nullable List<GuessLove> data) {
        super(R.layout.item_guess_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GuessLove item) {

        GlideApp.with(mContext)
                .load(item.goodsImage)
                .into((ImageView) helper.getView(R.id.iv_img));

        helper.setText(R.id.tv_title, item.goodsName);
        // The price gets the ￥ sign in front, so a promotion price of 12.5 displays as ￥12.5.
        helper.setText(R.id.tv_price, "￥" + item.goodsPromotionPrice);
    }
}
