/*
 * Shows the titles of complaint articles in one category and opens a tapped article's detail page.
 * ConsumerComplaintActivity supplies the category id and the screen title as the "acId" and
 * "acName" extras. The id goes to pdc.getComplaintArticleList, whose result fills articleList. The
 * adapter is attached to the RecyclerView only after data arrives, while its click listener is set
 * earlier in initEvent.
 */
package com.selvivia.shopping.page.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.ComplaintArticleList;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消费者投诉文章列表
 */
public class ComplaintArticleActivity extends BaseActivity {
    private static final String TAG = "ComplaintArticleActivity";

    private RecyclerView recyclerView;
    private LStatusView lsvStatus;

    /**
     * Stays null when the "acId" extra is missing, and that null is still passed to the request.
     */
    private String acId;
    private LTitleBarView tbTitle;
    private String title;
    /**
     * The adapter holds this same list, so clearing and refilling it updates the rows, and click
     * positions index into it directly.
     */
    private List<ComplaintArticleList> articleList = new ArrayList<>();//文章数据
    private RvAdapter rvAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint_article;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recycler_view);
        lsvStatus = $(R.id.lsv_status);
        tbTitle = $(R.id.tb_title);
        // Created before initEvent runs so the click listener has an adapter to attach to. It is
        // not set on the RecyclerView until a non-empty result arrives.
        rvAdapter = new RvAdapter(articleList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("acId")) {
            acId = getIntent().getStringExtra("acId");
        }

        if (getIntent().hasExtra("acName")) {
            title = getIntent().getStringExtra("acName");
            tbTitle.setTitle(title);
        }
        pdc.getComplaintArticleList(TAG, acId, new HtGenericsCallback<List<ComplaintArticleList>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lsvStatus.onErrorView();
            }

            @Override
            public void onResponse(List<ComplaintArticleList> complaintArticleList, int id) {
                // A null or empty result shows the empty view and leaves the list unattached. Any
                // other result switches to success and fills the rows.
                if (LEmptyTool.isEmpty(complaintArticleList)) {
                    lsvStatus.onEmptyView();
                } else {
                    lsvStatus.onSuccessView();
                    articleList.clear();
                    articleList.addAll(complaintArticleList);
                    // Attaching the adapter here means an empty or failed load never shows a list.
                    recyclerView.setAdapter(rvAdapter);
                    rvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        //标题返回
        tbTitle.setLeftIconOnClickListener(view -> finish());
        //点击item进入文章详情
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the adapter backed by articleList, so it indexes the
                // same entry that was tapped.
                ComplaintArticleList data = articleList.get(position);
                Bundle arg = new Bundle();
                // ArticleDetailActivity receives the title and the full content directly as
                // strings, so it needs no further request by id.
                arg.putString("title", data.articleTitle);
                arg.putString("article_content", data.articleContent);
                LActivityTool.startActivity(arg, ArticleDetailActivity.class);
            }
        });
    }


    /**
     * Binds only the article title into tv_name. It reuses the item_consumer_rv row layout that
     * ConsumerComplaintActivity uses for categories.
     */
    private class RvAdapter extends BaseQuickAdapter<ComplaintArticleList, BaseViewHolder> {

        public RvAdapter(@Nullable List<ComplaintArticleList> data) {
            super(R.layout.item_consumer_rv, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ComplaintArticleList item) {
            helper.setText(R.id.tv_name, item.articleTitle);
        }
    }
}
