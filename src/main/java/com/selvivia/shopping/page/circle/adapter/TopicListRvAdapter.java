/*
 * Binds each Topic to a row in a circle's topic list: the author's avatar and name, the posting
 * date, the title, the content, the like and comment counts, and an image grid built from the
 * attachments. Each bind rebuilds the grid adapter from that topic's own attachment list, so a
 * recycled row never keeps another topic's images.
 */
package com.selvivia.shopping.page.circle.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.Topic;
import com.selvivia.shopping.model.TopicImg;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Description 话题列表适配器
 *
 */

public class TopicListRvAdapter extends BaseQuickAdapter<Topic, BaseViewHolder> {
    public TopicListRvAdapter(@Nullable List<Topic> data) {
        super(R.layout.item_topic_of_circle_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Topic item) {
        Glide.with(mContext).load(item.memberAvatar).into((ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_nick, item.memberName);
        // Seconds are scaled to milliseconds; an empty time shows the epoch date, whereas the
        // detail screen shows the current date.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd", Locale.SIMPLIFIED_CHINESE).format(new Date(!TextUtils.isEmpty(item.themeAddtime) ? Long.valueOf(item.themeAddtime) * 1000 : 0)));
        helper.setText(R.id.tv_title, item.themeName);
        helper.setText(R.id.tv_content, item.themeContent);
        helper.setText(R.id.tv_good, item.themeLikecount);
        helper.setText(R.id.tv_comment, item.themeCommentcount);

        // An attachment list that is null or empty counts as having no images.
        if (item.affixList != null && item.affixList.size() > 0) {
            helper.getView(R.id.ngv_img).setVisibility(View.VISIBLE);
            ArrayList<ImageInfo> imgList = new ArrayList<>();
            for (TopicImg ti : item.affixList) {
                ImageInfo info = new ImageInfo();
                info.setThumbnailUrl(ti.affixFilethumb);
                info.setBigImageUrl(ti.affixFilename);
                imgList.add(info);
            }
            ((NineGridView) helper.getView(R.id.ngv_img)).setAdapter(new NineGridViewClickAdapter(mContext, imgList));
        } else {
            // Hiding is required because a recycled row may still show a grid from an earlier
            // topic.
            helper.getView(R.id.ngv_img).setVisibility(View.GONE);
        }
    }
}
