/*
 * Lists special-sale topics and routes a tapped topic by its type: "keyword" opens the goods list
 * searched by that keyword, "special" opens the one-key-buy page for that topic, and any other
 * type does nothing. One request in initData fills the shared topic list. It shows the error view
 * on failure and the empty view when the reply is null or empty.
 */
package com.selvivia.shopping.page.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.SpecialItem;
import com.selvivia.shopping.model.SpecialMall;
import com.selvivia.shopping.page.home.adapter.SpecialMallAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
专题购入口
 */
public class SpecialSellActivity extends BaseActivity {//专题购
    private LTitleBarView titleBarView;
    private LStatusView statusView;
    private RecyclerView rvSpecial;
    private SpecialMallAdapter mAdapter;

    private final List<SpecialMall> mMallList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_sell;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        rvSpecial = $(R.id.rv_special);

        rvSpecial.setLayoutManager(new LinearLayoutManager(this));
        //默认无数据
        statusView.onEmptyView();
    }

    @Override
    public void initData() {
        //正在加载中
        statusView.onLoadingView();
        //加载专题
        pdc.loadSpecialMallList(this, new HtGenericsCallback<List<SpecialMall>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                //显示报错提示
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<SpecialMall> specialMalls, int id) {
                // A null reply is treated the same as an empty one.
                if (null != specialMalls && specialMalls.size() > 0) {
                    //专题有数据
                    statusView.onSuccessView();
                    //加载数据
                    mMallList.clear();
                    // The list is replaced rather than appended, and the adapter created below
                    // keeps a reference to it, so later replies only need a notify.
                    mMallList.addAll(specialMalls);
                    if (null == mAdapter) {
                        mAdapter = new SpecialMallAdapter(mMallList);
                        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // The tapped row is looked up in mMallList by position, and its
                            // itemData.data is passed on as either the keyword or the special id.
                            SpecialItem itemData = mMallList.get(position).itemData;
                            if (itemData.type.equals("keyword")) {//关键字
                                Bundle arg = new Bundle();
                                arg.putString("keyword", itemData.data);
                                LActivityTool.startActivity(arg, GoodsListActivity.class);
                            } else if (itemData.type.equals("special")) {//一键购买
                                Bundle arg = new Bundle();
                                arg.putString("special", itemData.data);
                                // OneKeyBuyActivity reads this value from its "special" extra to
                                // fetch the topic's goods.
                                LActivityTool.startActivity(arg, OneKeyBuyActivity.class);
                            }
                        });
                        rvSpecial.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    //显示空数据提示
                    statusView.onEmptyView();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        //关闭
        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });
    }
}
