/*
 * Lists brands page by page, 16 per page, with pull-to-refresh, load-more and a retry button on
 * the status view. Each path funnels into loadData, which either replaces the shared brand list
 * (refresh, page 1) or appends to it (load more). It creates the adapter over that same list on
 * the first non-empty reply. The current page number is the state the paths share: refresh and
 * retry reset it to 1, load more advances it, and a failed or empty load-more steps it back.
 * Tapping a brand opens the goods list filtered by its brandId.
 */
package com.selvivia.shopping.page.home.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.BrandCodeInfo;
import com.selvivia.shopping.page.home.adapter.BrandRvAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
品牌馆
 */
public class BrandLibActivity extends BaseActivity {
    private LTitleBarView titleBarView;
    private LStatusView statusView;
    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvBrand;
    private BrandRvAdapter mAdapter;

    private int mCurrentPage;
    private int mPageSize;
    private final List<BrandCodeInfo> mBrandList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_brand_lib;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        srlRefresh = $(R.id.srl_refresh);
        rvBrand = $(R.id.rv_brand);

        // Clears the no-more-data flag so the load-more gesture stays available.
        srlRefresh.setLoadmoreFinished(false);
        rvBrand.setLayoutManager(new LinearLayoutManager(this));
        //默认无数据
        statusView.onEmptyView();
    }

    @Override
    public void initData() {
        //正在加载中
        statusView.onLoadingView();
        mCurrentPage = 1;
        mPageSize = 16;
        //加载数据
        loadData(false);
    }

    @Override
    public void initEvent() {
        //关闭
        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });
        //加载和刷新
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            loadData(false);
        });
        srlRefresh.setOnLoadmoreListener(refreshlayout -> {
            loadMore();
        });
        //重新加载
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            mCurrentPage = 1;
            loadData(false);
        });
    }

    /**
     * 加载更多品牌数据
     */
    private void loadMore() {
        mCurrentPage++;
        loadData(true);
    }

    /**
     * loadMore decides whether to close the load-more or the refresh animation, whether to append
     * or replace, and whether a failure rolls the page back.
     */
    private void loadData(final boolean loadMore) {
        pdc.loadBrandList(this, mCurrentPage, mPageSize, new HtGenericsCallback<List<BrandCodeInfo>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadMore) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                error();
            }

            @Override
            public void onResponse(List<BrandCodeInfo> brandCodeInfos, int id) {
                if (loadMore) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                // An empty or null page is handled like a failure, so a refresh that returns
                // nothing shows the error view rather than the empty view.
                if (null != brandCodeInfos && brandCodeInfos.size() > 0) {
                    //品牌有数据
                    statusView.onSuccessView();
                    //加载数据
                    if (!loadMore) {
                        mBrandList.clear();
                    }
                    mBrandList.addAll(brandCodeInfos);
                    // The adapter holds mBrandList itself, so after the first creation a change to
                    // that list only needs notifyDataSetChanged. The divider is added here once
                    // along with it.
                    if (null == mAdapter) {
                        mAdapter = new BrandRvAdapter(mBrandList);
                        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // Reads from mBrandList by position, which lines up with the adapter
                            // rows because the adapter shows this same list.
                            BrandCodeInfo item = mBrandList.get(position);
                            Bundle bundle = new Bundle();
                            bundle.putString("bId", item.brandId);
                            LActivityTool.startActivity(bundle, GoodsListActivity.class);
                        });
                        rvBrand.setAdapter(mAdapter);
                        rvBrand.addItemDecoration(new RvDivider.Builder(BrandLibActivity.this)
                                .widthDp(0.5f)
                                .color(getResources().getColor(R.color.colorLine))
                                .build());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    error();
                }
            }

            private void error() {
                //刷新失败，或加载更多失败且没有已加载的数据时，显示错误
                if (!loadMore || (loadMore && mBrandList.size() == 0)) {
                    //显示报错提示
                    statusView.onErrorView();
                }
                // Undoes the increment made in loadMore so the next attempt asks for the same page
                // again: if page 3 fails the counter returns to 2, and the next load-more requests
                // 3.
                if (loadMore) {
                    mCurrentPage--;
                }
            }
        });
    }
}
