/*
 * Test screen that uses the layout_recycler layout and keeps its RecyclerView in a static field.
 * The data and event hooks do nothing.
 */
package com.selvivia.shopping.test;

import android.support.v7.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;

public class TestActivity extends BaseActivity {

    /**
     * Static, so the field is shared by all instances and reassigned each time initView runs.
     */
    public static RecyclerView recyclerview;
    public DelegateAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler;
    }

    @Override
    public void initView() {
        recyclerview = $(R.id.recyclerView);

    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {

    }
}
