/*
 * Binds each BrandCodeInfo to a row of the item_collect_store layout. convert loads the brand
 * picture through GlideApp into iv_img and puts the brand name and introduction into the row's
 * text views.
 */
package com.selvivia.shopping.page.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.BrandCodeInfo;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

public class BrandRvAdapter extends BaseQuickAdapter<BrandCodeInfo, BaseViewHolder> {

    public BrandRvAdapter(@Nullable List<BrandCodeInfo> data) {
        super(R.layout.item_collect_store, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandCodeInfo item) {
        GlideApp.with(mContext)
                .load(item.brandPic)
                .into((ImageView) helper.getView(R.id.iv_img));


        helper.setText(R.id.tv_name, item.brandName);
        // The introduction goes into the view with the collect-count id, reusing that slot of the
        // layout.
        helper.setText(R.id.tv_collect_num, item.brandIntroduction);
    }


}
