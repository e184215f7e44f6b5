/*
 * Binds each Topic to a compact row showing its title, its posting time and its author's name,
 * with a fixed Chinese caption before the time and the author.
 */
package com.selvivia.shopping.page.circle.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.Topic;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CircleTopicPagerRvAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {
    public CircleTopicPagerRvAdapter(@Nullable List<Topic> data) {
        super(R.layout.item_circle_topic_pager_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        helper.setText(R.id.tv_title, item.themeName);
        // themeAddtime is in seconds and is scaled to milliseconds. An empty value falls back to
        // "0", so the row shows the epoch instant in the device's time zone, e.g. 1970-01-01
        // 08:00:00 at UTC+8.
        helper.setText(R.id.tv_date, "发表于：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE).format(new Date(Long.parseLong(!TextUtils.isEmpty(item.themeAddtime) ? item.themeAddtime : "0") * 1000)));
        helper.setText(R.id.tv_from, "话题来自：" + item.memberName);
    }
}
