/*
 * Shows each SpecialMall entry as an image-only row of item_special_mall_rv, loading
 * itemData.image into iv_img with Glide.
 */
package com.selvivia.shopping.page.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.SpecialMall;

import java.util.List;

public class SpecialMallAdapter extends BaseQuickAdapter<SpecialMall, BaseViewHolder> {
    public SpecialMallAdapter(@Nullable List<SpecialMall> data) {
        super(R.layout.item_special_mall_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SpecialMall item) {
        // Both checks are needed because itemData is dereferenced; when either is null the row
        // gets no image request.
        if (item != null && item.itemData != null) {
            Glide.with(mContext)
                    .load(item.itemData.image)
                    .into((ImageView) helper.getView(R.id.iv_img));
        }
    }
}
