/*
 * Shows a paged, pull-to-refresh list of circles and lets the user open one or go on to create
 * one. initData loads page 1, refresh and retry reload page 1, and load-more requests the next
 * page, all through loadData, which either replaces or appends the results in one shared list.
 * EventBus events named createCircle, circleSettings or postTopic also reload page 1 while the
 * activity is registered between onStart and onDestroy.
 */
package com.selvivia.shopping.page.circle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.circle.adapter.CircleRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：所有圈子<br>
 */
public class AllCircleActivity extends BaseActivity {
    private LTitleBarView tbTitle;
    private LStatusView lsvStatus;
    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvCircle;

    /**
     * One-based page number, moved forward before a load-more request and moved back if that
     * request fails, so the next attempt asks for the same page.
     */
    private int mCurrentPage;
    private int mPageSize;
    /**
     * This same list instance is given to the adapter, so changing it in place and calling
     * notifyDataSetChanged is enough to update the list on screen.
     */
    private final List<Circle> mCircleList = new ArrayList<>();
    private CircleRvAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_circle;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
        lsvStatus = $(R.id.lsv_status);
        srlRefresh = $(R.id.srl_refresh);
        rvCircle = $(R.id.rv_circle);

        rvCircle.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData() {
        lsvStatus.onLoadingView();

        mCurrentPage = 1;
        // Page size is fixed at 16. So page 1 holds items 1 to 16, and the first load-more asks
        // for page 2, items 17 to 32.
        mPageSize = 16;
        loadData(false);
    }

    @Override
    public void initEvent() {
        tbTitle.setLeftIconOnClickListener(v -> finish());
        tbTitle.setRightTextOnClickListener(v -> LActivityTool.startActivity(this,CreateCircleActivity.class));
        // A pull-to-refresh starts again from page 1, and its response replaces the list.
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            loadData(false);
        });

        srlRefresh.setOnLoadmoreListener(refreshlayout -> loadMore());

        // The retry action on the error view shows the loading state again before reloading page
        // 1.
        lsvStatus.setOnViewRefreshListener(() -> {
            lsvStatus.onLoadingView();
            mCurrentPage = 1;
            loadData(false);
        });
    }

    private void loadMore() {
        mCurrentPage++;
        loadData(true);
    }

    /**
     * loadMore picks which refresh indicator to stop and whether results are appended; false means
     * the list is replaced.
     */
    private void loadData(final boolean loadMore) {
        pdc.loadAllCircle(this, mCurrentPage,mPageSize, new HtGenericsCallback<List<Circle>>() {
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
            public void onResponse(List<Circle> response, int id) {
                if (loadMore) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                // A null or empty response is handled the same as a network error.
                if (response != null && response.size() > 0) {
                    lsvStatus.onSuccessView();
                    if (!loadMore) {
                        mCircleList.clear();
                    }
                    mCircleList.addAll(response);
                    // The adapter, its click handler and the divider are set up only on the first
                    // non-empty response. Doing it on every response would stack another divider
                    // each time.
                    if (mAdapter == null) {
                        mAdapter = new CircleRvAdapter(mCircleList);
                        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            Circle curCircle = mCircleList.get(position);
                            // The item's circleStatus decides what happens. Only "1" opens
                            // CircleActivity with the circle_id. "0", "2" and any other value show
                            // a toast instead.
                            if ("0".equals(curCircle.circleStatus)) {
                                LToast.normal("改圈子已被关闭");
                            } else if("1".equals(curCircle.circleStatus)) {
                                //进入圈子
                                Bundle bundle = new Bundle();
                                bundle.putString("circle_id",curCircle.circleId);
                                LActivityTool.startActivity(bundle,CircleActivity.class);
                            }else if("2".equals(curCircle.circleStatus)){
                                // 审核中
                                LToast.normal("该圈在审核中，请稍后再试");
                            }else {
                                // 审核失败
                                LToast.normal("该圈审核未通过");
                            }
                        });
                        rvCircle.setAdapter(mAdapter);
                        rvCircle.addItemDecoration(
                                new RvDivider.Builder(AllCircleActivity.this)
                                        .widthDp(0.5f)
                                        .color(getResources().getColor(R.color.colorLine))
                                        .build()
                        );
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    error();
                }
            }

            private void error() {
                // A failed refresh always shows the error view. A failed load-more shows it only
                // when nothing has been loaded, so items already shown stay visible.
                if (!loadMore || (loadMore && mCircleList.size() == 0)) {
                    lsvStatus.onErrorView();
                }
                if ( loadMore) {
                    // For example, if a request for page 3 fails, the page goes back to 2, and the
                    // next load-more asks for page 3 again.
                    mCurrentPage--;
                }
            }
        });
    }

    @Subscribe
    public void refresh(DataEvent dataEvent) {
        // Only these three event messages reload page 1. Every other DataEvent is ignored.
        if ("createCircle".equals(dataEvent.message) || "circleSettings".equals(dataEvent.message) || "postTopic".equals(dataEvent.message)) {
            mCurrentPage = 1;
            loadData(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity comes back to the foreground, so this check
        // stops it from registering twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, so events keep arriving while the activity is stopped but not
        // yet destroyed.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }
}
