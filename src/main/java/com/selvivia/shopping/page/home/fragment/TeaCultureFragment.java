/*
 * Shows a list of tea news items in a vertical RecyclerView, and tapping an item opens an article
 * detail screen for that item's id. Callers create it through one of the newInstance factories,
 * which store the list and an optional flag in the arguments Bundle. onCreate reads them back into
 * fields, and initView then uses them to choose an adapter constructor and attach the click
 * handler.
 */
package com.selvivia.shopping.page.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.model.TeaNewsItem;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.selvivia.shopping.page.home.adapter.TeaNewsRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LActivityTool;

import java.io.Serializable;
import java.util.List;

public class TeaCultureFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TeaNewsRvAdapter newsRvAdapter;
    private List<TeaNewsItem> mData;
    /**
     * Stays false when the one-argument factory is used, because getBoolean returns false for a
     * missing key.
     */
    private boolean isAll ;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tea_cultrue;
    }

    public static BaseFragment newInstance(List<TeaNewsItem> data)
    {
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the given List implementation is not Serializable.
        bundle.putSerializable("data" , (Serializable) data);
        TeaCultureFragment teaCultureFragment = new TeaCultureFragment();
        teaCultureFragment.setArguments(bundle);
        return teaCultureFragment;
    }

    public static BaseFragment newInstance(List<TeaNewsItem> data , boolean isAll)
    {
        TeaCultureFragment teaCultureFragment = new TeaCultureFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data" , (Serializable) data);
        bundle.putBoolean("isAll" , isAll);
        teaCultureFragment.setArguments(bundle);
        return teaCultureFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if(arguments!=null)
        {
            // Unchecked cast; if no arguments were set, mData stays null and that null is handed
            // to the adapter.
            mData = (List<TeaNewsItem>) arguments.getSerializable("data");
            isAll = arguments.getBoolean("isAll");
        }
    }

    @Override
    public void initView() {
        // The content view is shown at once because the data already arrived through the
        // arguments.
        statusView.onSuccessView();
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if(isAll)
        {
            newsRvAdapter = new TeaNewsRvAdapter(mData , isAll);
        }else {
            newsRvAdapter = new TeaNewsRvAdapter(mData);
        }

        recyclerView.setAdapter(newsRvAdapter);
        recyclerView.addItemDecoration(new RvDivider.Builder(getContext()).widthDp(0.5f).color(getResources().getColor(R.color.colorAppBg)).build());
        newsRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The position indexes the adapter's data list, so the cast assumes every element is a
            // TeaNewsItem.
            TeaNewsItem item = (TeaNewsItem) adapter.getItem(position);
            Intent intent =new Intent(getContext() , ArticleDetailActivity.class);
            intent.putExtra("id", item.id);
            LActivityTool.startActivity(intent);
        });
    }

    /**
     * Left empty because all setup happens in initView.
     */
    @Override
    public void initData() {
        
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initNet() {

    }
}
