/*
 * Binds each Circle to a row of the circle list: the cover image is loaded with Glide, and the
 * name, description, topic count and member count are written into the row's text views.
 */
package com.selvivia.shopping.page.circle.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.Circle;

import java.util.List;

/**
 * Description 圈子列表适配器
 *
 */

public class CircleRvAdapter extends BaseQuickAdapter<Circle, BaseViewHolder> {

    public CircleRvAdapter(@Nullable List<Circle> data) {
        super(R.layout.item_tea_circle_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Circle item) {
        Glide.with(mContext).load(item.circleImg).into((ImageView) helper.getView(R.id.iv_img));
        helper.setText(R.id.tv_name, item.circleName);
        // Counts are wrapped in full-width brackets after a label, e.g. a topic count of 12 shows
        // as "话题（12）".
        helper.setText(R.id.tv_topic_count, "话题（" + item.circleThcount + "）");
        helper.setText(R.id.tv_member_count, "成员（" + item.circleMcount + "）");
        helper.setText(R.id.tv_desc, item.circleDesc);
    }
}
