/*
 * Shows each Area's areaName in the tv_name view of an item_rv row, with one row per list entry,
 * through BaseQuickAdapter's per-item convert.
 */
package com.selvivia.shopping.page.mine.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.Area;

import java.util.List;

public class RvAdapter extends BaseQuickAdapter<Area, BaseViewHolder> {
    public RvAdapter(@Nullable List<Area> data) {
        super(R.layout.item_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Area item) {
        helper.setText(R.id.tv_name,item.areaName);
    }
}
