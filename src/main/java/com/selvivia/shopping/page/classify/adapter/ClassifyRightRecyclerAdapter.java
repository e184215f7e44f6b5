/*
 * Binds each top-level category to a row showing its name above a three-column grid of its
 * subcategories. Each row builds its own inner adapter, and tapping a subcategory opens the goods
 * list filtered by that subcategory's gcId.
 */
package com.selvivia.shopping.page.classify.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.model.ClassifyChild;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LTool;

import java.util.List;

/**
 * 分类 - 右边 RecyclerView Adapter
 */

public class ClassifyRightRecyclerAdapter extends BaseQuickAdapter<ClassifyChild, BaseViewHolder> {
    public ClassifyRightRecyclerAdapter(@Nullable List<ClassifyChild> data) {
        super(R.layout.item_classify_right, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyChild item) {
        helper.setText(R.id.tv_name, item.gcName);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A new inner adapter is made on every bind, so the field only refers to the adapter of
        // the row bound most recently.
        adapter = new MyAdapter(item.child);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A recycled row's inner list already has an adapter and its divider, so checking for a
        // missing adapter adds the divider only on the first bind and keeps dividers from stacking
        // up on rebinds.
        if (recyclerView.getAdapter() == null) {
            recyclerView.addItemDecoration(new RvDivider.Builder(LTool.getContext())
                    .widthDp(0.5f).color(mContext.getResources().getColor(R.color.colorLine)).build());
        }
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ClassifyChild.Child item1 = (ClassifyChild.Child) adapter1.getItem(position);
            Intent intent = new Intent(mContext, GoodsListActivity.class);
            intent.putExtra("gcId",item1.gcId);
            // The context must be a BaseActivity, because the transition animation is started
            // through a cast right after the goods list is launched.
            mContext.startActivity(intent);
            ((BaseActivity) mContext).runAni(true);
        });
    }

    private MyAdapter adapter;

    class MyAdapter extends BaseQuickAdapter<ClassifyChild.Child, BaseViewHolder> {
        public MyAdapter(@Nullable List<ClassifyChild.Child> data) {
            super(R.layout.item_classify_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassifyChild.Child item) {
            helper.setText(R.id.tv_name, item.gcName);
        }
    }
}
