/*
 * Shows a paged list of articles for one tab, with pull-to-refresh and load-more, and opens a
 * detail screen when an item is tapped. newInstance puts tabId into the arguments and initData
 * reads it back. initNet fetches page 1 and replaces the list, while loadMore fetches page
 * curPage+1 and appends it. curPage records the last page that loaded, and lastUpdateNum holds the
 * size of the latest response; through haveMore, that size decides whether load-more stays
 * enabled. initView must run before either request, because both callbacks use refreshLayout and
 * rvAdapter.
 */
package com.selvivia.shopping.page.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TeaArticle;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class TeaMarkerListFragment extends BaseFragment {
    private static final String TAG = "TeaMarkerListFragment";
    private RecyclerView recyclerView;
    private RvAdapter rvAdapter;
    private SmartRefreshLayout refreshLayout;
    private String tabId;
    private int curPage = 1;
    /**
     * This is -1 until the first response arrives. haveMore only tests for a value above 0, so any
     * page with at least one item keeps load-more open and an empty page closes it.
     */
    private int lastUpdateNum =-1;
    private List<TeaArticle> articles = new ArrayList<>();
    /**
     * The tab id is passed in the arguments bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static BaseFragment newInstance(String tabId)
    {
        TeaMarkerListFragment teaMarkerListFragment = new TeaMarkerListFragment();
        Bundle args = new Bundle();
        args.putString("tabId" , tabId);
        teaMarkerListFragment.setArguments(args);
        return teaMarkerListFragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_tea_market_list;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAdapter = new RvAdapter(articles);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.addItemDecoration(new RvDivider.Builder(getContext()).widthDp(0.8f).color(getResources().getColor(R.color.colorAppBg)).build());
        refreshLayout.setOnRefreshListener(refreshlayout -> initNet());
        refreshLayout.setOnLoadmoreListener(refreshlayout -> loadMore());

        // The tapped item is null-checked before its id and title are put into the bundle sent to
        // the detail screen.
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            TeaArticle item = (TeaArticle) adapter.getItem(position);
            if(LEmptyTool.isNotEmpty(item)){
                Bundle bundle = new Bundle();
                bundle.putString("id" , item.articleId);
                bundle.putString("title" , item.articleTitle);
                LActivityTool.startActivity(bundle , ArticleDetailActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        // tabId stays null when the fragment was created without arguments.
        if(LEmptyTool.isNotEmpty(getArguments())){
            tabId = getArguments().getString("tabId");
        }
    }

    @Override
    public void initEvent() {
    }

    @Override
    public void initNet() {
        // This always asks for page 1, whatever curPage holds. A failure shows the error view even
        // when articles are already listed.
        pdc.teaMarkerList(HTTP_TASK_TAG, tabId, 1,new HtGenericsCallback<List<TeaArticle>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG , e);
                refreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<TeaArticle> teaArticles, int i) {
                // An empty first page shows the empty view and returns early, so onSuccessView is
                // skipped and the list and lastUpdateNum keep their old values.
                if(LEmptyTool.isEmpty(teaArticles)){
                    refreshLayout.finishRefresh();
                    statusView.onEmptyView();
                    return;
                }else {
                    articles.clear();
                    articles.addAll(teaArticles);
                    rvAdapter.notifyDataSetChanged();
                    // Resetting curPage to 1 makes the next load-more ask for page 2.
                    lastUpdateNum = articles.size();
                    curPage =1;
                    refreshLayout.finishRefresh();
                    // articles is non-empty at this point, so lastUpdateNum is positive. This
                    // re-opens load-more after an earlier load had marked it finished.
                    if(haveMore()){
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);
                    }else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }

                }
                statusView.onSuccessView();
            }
        });
    }

    private void loadMore(){
        // curPage advances only when a non-empty page arrives. After page 3 this asks for page 4;
        // if that request fails, curPage stays at 3 and the same page is asked for next time.
        pdc.teaMarkerList(HTTP_TASK_TAG , tabId , curPage+1 , new HtGenericsCallback<List<TeaArticle>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG , e);
                refreshLayout.finishLoadmore();
                // The error message is shown as a toast, and the error view appears only when no
                // articles are listed.
                LToast.normal(e.getMessage());
                if (articles.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(List<TeaArticle> teaArticles, int i) {
                if(LEmptyTool.isNotEmpty(teaArticles)){
                    articles.addAll(teaArticles);
                    rvAdapter.notifyDataSetChanged();
                    curPage ++;
                }

                // A null or empty result sets 0, which makes haveMore false and marks load-more
                // finished.
                lastUpdateNum = LEmptyTool.isNotEmpty(teaArticles) ? teaArticles.size() : 0;
                if(haveMore()){
                    refreshLayout.finishLoadmore();
                    refreshLayout.setLoadmoreFinished(false);
                }else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        });
    }


    private boolean haveMore(){
        return lastUpdateNum>0;
    }

    private class RvAdapter extends BaseQuickAdapter<TeaArticle , BaseViewHolder>{

        public RvAdapter(@Nullable List<TeaArticle> data) {
            super(R.layout.item_tea_news, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TeaArticle item) {
            GlideApp.with(mContext).load(item.articleImagePath).into((ImageView)helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_title,item.articleTitle);
            helper.setText(R.id.tv_desc,item.articleTitle);
            helper.setText(R.id.tv_author,item.articleAuthor);
            // articlePublishTime is read as seconds and multiplied by 1000 to get milliseconds, so
            // "1600" formats 1600000 ms. An empty value formats 0L.
            helper.setText(R.id.tv_time,new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(!TextUtils.isEmpty(item.articlePublishTime)? Long.valueOf(item.articlePublishTime)*1000:0L));
        }
    }
}
