/*
 * Binds each TeaArticle to an item_tea_life_pager_rv row. convert loads articleImagePath into
 * iv_img and fills the title, author and read-count text views from the article's fields.
 */
package com.selvivia.shopping.page.home.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.TeaArticle;

import java.util.List;

public class TeaLifePagerRvAdapter extends BaseQuickAdapter<TeaArticle, BaseViewHolder> {

    public TeaLifePagerRvAdapter(@Nullable List<TeaArticle> data) {
        super(R.layout.item_tea_life_pager_rv, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeaArticle item) {
        // Loads through Glide directly, where BrandRvAdapter and GuessLoveAdapter go through
        // GlideApp.
        Glide.with(mContext)
                .load(item.articleImagePath)
                .into((ImageView) helper.getView(R.id.iv_img));

        helper.setText(R.id.tv_title, item.articleTitle);
        helper.setText(R.id.tv_author, item.articleAuthor);
        helper.setText(R.id.tv_read_count, item.articleClick);
    }
}
