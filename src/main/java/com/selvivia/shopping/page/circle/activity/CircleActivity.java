/*
 * Shows one circle's header info and a paged list of its topics, keyed by the circle id read from
 * the launching intent. initData resets paging and starts two independent requests: circle info,
 * which fills the header and picks the action buttons through ctrlBtns, and the first topic page.
 * Pull-to-refresh goes back to page 1 and replaces the list, while load-more moves to the next
 * page and appends, rolling the page back when that page fails or comes back empty. DataEvent
 * messages from other screens trigger reloads; the subscription is registered in onStart and
 * removed in onDestroy. The mCircle field, set by the info callback, is shared by the button
 * logic, the click handlers and the topic item click.
 */
package com.selvivia.shopping.page.circle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.Topic;
import com.selvivia.shopping.page.circle.adapter.TopicListRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 圈子页
 */

public class CircleActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvTitleSub;
    private TextView tvTitleRight;
    private SmartRefreshLayout srlRefresh;
    private RadioGroup rgTab;
    private TextView tvIntro;
    private TextView tvNotice;
    private TextView tvPostTopic;
    private RecyclerView rvTopic;

    /**
     * Backing list handed to the adapter. The reference is final, so the adapter keeps seeing this
     * instance, and clear/addAll followed by notifyDataSetChanged updates the view.
     */
    private final List<Topic> mTopicList = new ArrayList<>();
    private TopicListRvAdapter mAdapter;

    private String mCircleId;
    /**
     * One-based page index. loadMore increments it before requesting, and error() decrements it
     * when a load-more brings nothing back.
     */
    private int mCurrentPage;
    private int mPageSize;
    /**
     * Null until the first info response arrives with data; the code below checks it before
     * reading it.
     */
    private Circle mCircle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle;
    }

    @Override
    public void initView() {
        ivBack = $(R.id.iv_back);
        tvTitle = $(R.id.tv_title);
        tvTitleSub = $(R.id.tv_title_sub);
        tvTitleRight = $(R.id.tv_title_right);
        srlRefresh = $(R.id.srl_refresh);
        rgTab = $(R.id.rg_tab);
        tvIntro = $(R.id.tv_intro);
        tvNotice = $(R.id.tv_notice);
        tvPostTopic = $(R.id.tv_post_topic);
        rvTopic = $(R.id.rv_topic);
        rvTopic.setLayoutManager(new LinearLayoutManager(this));
        rvTopic.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        // Paging restarts at page 1 with 16 topics per request.
        mCurrentPage = 1;
        mPageSize = 16;

        // 从其它页面传入值
        mCircleId = getIntent().getStringExtra("circle_id");

        // 加载圈子信息
        loadCircleInfo();

        // false marks a first-page load, so a non-empty result replaces the list.
        loadData(false);
    }

    private void loadCircleInfo(){
        // A null response leaves the header and buttons as they were.
        pdc.loadCircleInfo(HTTP_TASK_TAG, mCircleId, new HtGenericsCallback<Circle>(){
            @Override
            public void onError(Call call, Exception e, int id) {
                LToast.normal("圈子信息加载失败");
            }

            @Override
            public void onResponse(Circle data, int id) {
                mCircle = data;
                if (mCircle != null){
                    tvTitle.setText(mCircle.circleName);
                    tvTitleSub.setText("圈主: " + mCircle.circleMastername + "　话题: " + mCircle.circleThcount + "　圈友: " + mCircle.circleMcount);
                    tvIntro.setText(!TextUtils.isEmpty(mCircle.circleDesc) ? mCircle.circleDesc : "没有简介");
                    tvNotice.setText(!TextUtils.isEmpty(mCircle.circleNotice) ? mCircle.circleNotice : "没有任何公告");
                    // Which buttons appear depends on membership, so they are recomputed after
                    // each info load.
                    ctrlBtns();
                }
            }
        });
    }

    @Subscribe
    public void update(DataEvent event){
        if ("joinCircle".equals(event.message)
            || "circleSettings".equals(event.message)){
            loadCircleInfo();
        } else if ("postTopic".equals(event.message) && srlRefresh != null){
            loadCircleInfo();
            srlRefresh.autoRefresh();
        } else if ("updateTopic".equals(event.message) && srlRefresh != null){
            loadCircleInfo();
            srlRefresh.autoRefresh();
        }
    }

    /**
     * Decision order: circle owner gets "管理", isIn 1 gets "退出", isIn 2 hides the right action and
     * relabels the post button, and any other value gets "加入". Nothing changes while no user is
     * logged in.
     */
    private void ctrlBtns(){
        if (mCircle != null && pdc.mCurrentUser != null){
            if (mCircle.circleMasterid.equals(pdc.mCurrentUser.memberId)){
                tvTitleRight.setText("管理");
                tvTitleRight.setVisibility(View.VISIBLE);
                tvPostTopic.setVisibility(View.VISIBLE);
            } else if (mCircle.isIn == 1){
                tvTitleRight.setText("退出");
                tvTitleRight.setVisibility(View.VISIBLE);
                tvPostTopic.setVisibility(View.VISIBLE);
            } else if (mCircle.isIn == 2) {
                tvTitleRight.setVisibility(View.GONE);
                tvPostTopic.setVisibility(View.VISIBLE);
                tvPostTopic.setText("审核通过后发布话题");
            } else {
                tvTitleRight.setText("加入");
                tvTitleRight.setVisibility(View.VISIBLE);
                tvPostTopic.setVisibility(View.GONE);
            }
        }
    }

    private void loadMore(){
        // Pre-increment, so the request asks for the page after the last one loaded.
        ++mCurrentPage;
        loadData(true);
    }

    @Override
    public void initEvent() {
        // 返回
        ivBack.setOnClickListener(v -> finish());

        // 管理或加入
        tvTitleRight.setOnClickListener(v -> {
            // Same branch order as ctrlBtns, so the action matches the label shown. Any isIn other
            // than 1 opens the join screen.
            if (mCircle != null){
                if (mCircle.circleMasterid.equals(pdc.mCurrentUser.memberId)){
                    // 进入管理页
                    Bundle arg = new Bundle();
                    arg.putString("circle_id", mCircleId);
                    LActivityTool.startActivity(arg, CircleManagementActivity.class);
                } else if (mCircle.isIn == 1){
                    // 退出
                    exitCircle();
                } else {
                    // 加入圈子(填写理由)
                    Bundle arg = new Bundle();
                    arg.putString("circle_id", mCircleId);
                    LActivityTool.startActivity(arg, JoinCircleActivity.class);
                }
            }
        });

        // 发布话题
        tvPostTopic.setOnClickListener(v -> {
            if (mCircle == null){
                return;
            }
            // In the isIn 2 state the post button stays visible but only shows a toast.
            if (mCircle.isIn == 2){
                LToast.normal("审核成功后才能发布话题");
                return;
            }
            Bundle arg = new Bundle();
            arg.putString("circle_id", mCircleId);
            LActivityTool.startActivity(arg, PostTopicActivity.class);
        });

        // 下拉刷新
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            // Resetting before the request makes the response replace the list rather than append
            // to it.
            mCurrentPage = 1;
            loadData(false);
        });

        // 加载更多
        srlRefresh.setOnLoadmoreListener(refreshlayout -> loadMore());

        // TabClick
        rgTab.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_intro){
                tvIntro.setVisibility(View.VISIBLE);
                tvNotice.setVisibility(View.GONE);
            } else {
                tvIntro.setVisibility(View.GONE);
                tvNotice.setVisibility(View.VISIBLE);
            }
        });
        // Must come after the listener is set. Checking the first child fires the listener, so
        // intro and notice start with matching visibility.
        rgTab.check(rgTab.getChildAt(0).getId());
    }

    private void exitCircle(){
        pdc.exitCircle(HTTP_TASK_TAG, mCircleId, new HtGenericsCallback<String>(){
            @Override
            public void onError(Call call, Exception e, int id) {
                LToast.normal(e.getMessage());
            }

            @Override
            public void onResponse(String data, int id) {
                // Reloads the info so isIn is updated and ctrlBtns switches the buttons to the
                // join state.
                loadCircleInfo();
                LToast.normal("已成功退出");
            }
        });
    }

    private void loadData(final boolean loadMore) {
        // Tagged with this activity rather than HTTP_TASK_TAG, unlike the other requests here.
        pdc.loadTopicListOfCircle(this, mCircleId, mCurrentPage, mPageSize, new HtGenericsCallback<List<Topic>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops whichever animation, refresh or load-more, started this request.
                if (loadMore) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                error();
            }

            @Override
            public void onResponse(List<Topic> data, int id) {
                if (loadMore) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                // A null or empty page is handled like a failure, and the current list is kept.
                if (data != null && data.size() > 0) {
                    // 如果不是加载更多,则清空
                    if (!loadMore) {
                        mTopicList.clear();
                    }
                    // 先保存下来
                    mTopicList.addAll(data);
                    // 设置Adapter
                    if (mAdapter == null) {
                        mAdapter = new TopicListRvAdapter(mTopicList);
                        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // The position indexes mTopicList directly, because it is the same
                            // list the adapter shows.
                            Topic item = mTopicList.get(position);
                            Bundle arg = new Bundle();
                            arg.putSerializable("topic", item);
                            // Passes 0 when the circle info has not loaded yet.
                            arg.putInt("is_in", mCircle != null ? mCircle.isIn : 0);
                            LActivityTool.startActivity(arg, TopicActivity.class);
                        });
                        rvTopic.setAdapter(mAdapter);
                        rvTopic.addItemDecoration(new RvDivider.Builder(CircleActivity.this)
                            .widthDp(0.5f)
                            .color(getResources().getColor(R.color.colorLine))
                            .type(RvDivider.DividerType.TYPE_WITH_START_END)
                            .build());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    error();
                }
            }

            private void error() {
                // Equivalent to !loadMore || mTopicList.isEmpty(). Example: with 32 topics loaded,
                // an empty page 3 shows no toast and moves mCurrentPage from 3 back to 2, so the
                // next load-more asks for page 3 again.
                if (!loadMore || (loadMore && mTopicList.size() == 0)){
                    LToast.normal("该圈子尚未发表过任何话题");
                }
                if (loadMore) { mCurrentPage--; }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen comes back to the foreground, but unregistering
        // happens only in onDestroy, so registering twice must be avoided.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
