package com.selvivia.shopping.page.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.TeaNewsItem;

import java.util.List;

/**
 * Binds TeaNewsItem rows into the item_tea_news layout. The constructor choice decides whether
 * every row shows its content or only the rows at adapter positions 0 and 1. Later rows are still
 * created, but their content container is hidden.
 */
public class TeaNewsRvAdapter extends BaseQuickAdapter<TeaNewsItem, BaseViewHolder> {


    /**
     * Set only by the two-argument constructor. The one-argument constructor leaves it false,
     * which limits the visible content to positions 0 and 1.
     */
    private boolean isAll=false;

    public TeaNewsRvAdapter(@Nullable List<TeaNewsItem> data) {
        super(R.layout.item_tea_news, data);
    }
    public TeaNewsRvAdapter(@Nullable List<TeaNewsItem> data,boolean isAll){
        super(R.layout.item_tea_news, data);
        this.isAll=isAll;
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaNewsItem item) {

        // Unless showing all, only the first two items are displayed
        if (isAll||helper.getAdapterPosition()<2){
            // Visibility is set back to true explicitly because holders are recycled and may come
            // from a position where the container was hidden.
            helper.setVisible(R.id.ll_view,true);
            Glide.with(mContext)
                    .load(item.img)
                    .into((ImageView) helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_title, item.title);
            helper.setText(R.id.tv_desc, item.desc);
            helper.setText(R.id.tv_time, item.publishTime);
        }else {
            // Hidden rows skip the image load and text binding, but a row is still created for
            // each item.
            helper.setVisible(R.id.ll_view,false);
        }
    }
}
