/*
 * Loads one category's articles page by page into a RecyclerView under a pull-to-refresh layout.
 * initData reads class_id and index from the arguments, starts at page 1 with 16 items per page
 * and triggers the first load. The refresh and load-more listeners both call loadData, whose flag
 * decides whether a response replaces the list or is appended to it. mArticleList is the one list
 * shared with the adapter, which is built on the first non-empty response. loadData and the
 * listeners use stlRefresh and rvContent, which getSuccessView assigns.
 */
package com.selvivia.shopping.page.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TeaArticle;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.selvivia.shopping.page.home.activity.TeaLifeActivity;
import com.selvivia.shopping.page.home.adapter.TeaLifePagerRvAdapter;
import com.selvivia.shopping.test.ImgUrls;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 茶生活二级分类页面
 */
public class TeaLifePagerFragment extends BaseTpgFragment<TeaLifeActivity> {

    private View mView;
    private String mClassId;
    private int mIndex;
    private int mCurrentPage;
    private int mPageSize;
    /**
     * The adapter is built on this same instance, so the list is cleared and filled in place and
     * then notified; it is never replaced by a new list.
     */
    private final List<TeaArticle> mArticleList = new ArrayList<>();
    private TeaLifePagerRvAdapter mAdapter;
    private SmartRefreshLayout stlRefresh;
    private RecyclerView rvContent;

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tpg_tea_life_pager, null, false);
        stlRefresh = $(mView, R.id.srl_refresh);
        rvContent = $(mView, R.id.rv_content);

        rvContent.setLayoutManager(new LinearLayoutManager(mActivity));

        return mView;
    }

    @Override
    public void initData() {
        // When there is no arguments bundle, the class id falls back to an empty string and the
        // index to 0 instead of failing.
        mClassId = getArguments() != null ? getArguments().getString("class_id", "") : "";
        mIndex = getArguments() != null ? getArguments().getInt("index", 0) : 0;

        mCurrentPage = 1;
        mPageSize = 16;

        loadData(false);
    }

    @Override
    public void initListener() {
        stlRefresh.setOnRefreshListener(refreshlayout -> {
            // Refresh goes back to page 1 and passes false, so the response replaces the list
            // instead of being added to it.
            mCurrentPage = 1;
            loadData(false);
        });
        stlRefresh.setOnLoadmoreListener(refreshlayout -> {
            // The page is advanced before the request is sent. If the request fails or comes back
            // empty, error() steps it back: from page 2 the request asks for 3, and the counter
            // returns to 2 so the next load-more tries page 3 again.
            mCurrentPage += 1;
            loadData(true);
        });
    }

    /**
     * 加载数据
     *
     * @param loadMore
     */
    private void loadData(final boolean loadMore) {
        // Requests page mCurrentPage of size mPageSize for mClassId. Both callbacks first close
        // whichever indicator, refresh or load-more, the loadMore flag says was opened.
        pdc.loadTeaLifePager(this, mClassId, mCurrentPage, mPageSize, new HtGenericsCallback<List<TeaArticle>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loadMore) {
                    stlRefresh.finishLoadmore();
                } else {
                    stlRefresh.finishRefresh();
                }
                error();
            }

            @Override
            public void onResponse(List<TeaArticle> teaLifeArticles, int id) {
                if (loadMore) {
                    stlRefresh.finishLoadmore();
                } else {
                    stlRefresh.finishRefresh();
                }

                // A null or empty page is handled like a failure. The list is not cleared in that
                // case, so a refresh that returns nothing leaves the old items in mArticleList.
                if (teaLifeArticles != null && teaLifeArticles.size() > 0) {
                    tpgSuccess();
                    if(!loadMore){
                        mArticleList.clear();
                    }
                    mArticleList.addAll(teaLifeArticles);
                } else {
                    error();
                    return;
                }

                // The adapter and divider are set up only once; later responses only notify.
                // Calling addItemDecoration on every response would stack one more divider each
                // time.
                if (mAdapter == null) {
                    mAdapter = new TeaLifePagerRvAdapter(mArticleList);
                    mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                    mAdapter.setOnItemClickListener(
                            (adapter, view, position) -> {
                                // The position can index mArticleList directly because the adapter
                                // shows that same list.
                                String articleId = mArticleList.get(position).articleId;
                                Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                                intent.putExtra("id", articleId);
                                LActivityTool.startActivity(intent);
                            }
                    );
                    rvContent.setAdapter(mAdapter);
                    rvContent.addItemDecoration(new RvDivider.Builder(mActivity).color(mActivity.getResources().getColor(R.color.colorLine)).build());
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            private void error() {
                // The error state is shown for any failed refresh, and for a failed load-more only
                // when nothing has been loaded yet. Items already on screen stay visible after a
                // later page fails.
                if (!loadMore || (loadMore && mArticleList.size() == 0)) {
                    tpgError();
                }
                if (loadMore) {
                    // Undoes the increment made by the load-more listener so the same page is
                    // requested again next time.
                    mCurrentPage -= 1;
                }
            }
        });
    }

    /**
     * 加载本地数据
     *
     * @param loadMore
     */
    private void loadNotice(boolean loadMore) {
        // Appends 20 locally built articles, each with an image URL from ImgUrls and a title
        // ending in its index. The list is not cleared first.
        for (int i = 0; i < 20; i++) {
            TeaArticle article = new TeaArticle();
            article.articleImagePath = ImgUrls.getAImgUrl();
            article.articleTitle = "标题标题标题标题标题标题标题标题标题标题标题标题" + i;
            mArticleList.add(article);
        }

        tpgSuccess();

        if (mAdapter == null) {
            mAdapter = new TeaLifePagerRvAdapter(mArticleList);
            mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            // Here a tap shows the title as a toast instead of opening the detail screen.
            mAdapter.setOnItemClickListener((adapter, view, position) -> LToast.showToast(mArticleList.get(position).articleTitle));
            rvContent.setAdapter(mAdapter);
            rvContent.addItemDecoration(new RvDivider.Builder(mActivity).color(mActivity.getResources().getColor(R.color.colorLine)).build());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

}
