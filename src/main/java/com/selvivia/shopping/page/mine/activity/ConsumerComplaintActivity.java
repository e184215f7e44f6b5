/*
 * Loads the consumer complaint page from pdc.complaintList. The response's catList fills the
 * category list, and the rest of the response is kept for the online-service row. Tapping a
 * category opens ComplaintArticleActivity with that category's id and name. The service row opens
 * a QQ chat with the response's siteQQ when QQ is installed, and otherwise shows a toast.
 */
package com.selvivia.shopping.page.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.CatList;
import com.selvivia.shopping.model.Complaint;
import com.selvivia.shopping.utils.QQUtils;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 消费者投诉
 */
public class ConsumerComplaintActivity extends BaseActivity {
    private static final String TAG = "ConsumerComplaintActivity";
    private RecyclerView recyclerView;
    private LTitleBarView titleBarView;
    private LStatusView lsvStatus;
    private LinearLayout llOnlineService;//在线客服

    private RvAdapter rvAdapter;

    /**
     * The adapter is built on this instance, so it is refilled in place and click positions index
     * into it.
     */
    private List<CatList> catList = new ArrayList<>();//文章数据

    /**
     * Assigned only when a non-empty response arrives. The service row's click reads siteQQ from
     * it.
     */
    private Complaint complaintData;//除文章外的其他数据

    @Override
    public int getLayoutId() {
        return R.layout.activity_consumer_complaint;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recycler_view);
        titleBarView = $(R.id.title_bar);
        lsvStatus = $(R.id.lsv_status);
        llOnlineService = $(R.id.ll_online_service);
        // Created in initView so initEvent can set its click listener. It is attached to the
        // RecyclerView only after data loads.
        rvAdapter = new RvAdapter(catList);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void initData() {
        // The loading state is shown before the request, and its callbacks replace it with the
        // error, empty or success view.
        lsvStatus.onLoadingView();
        pdc.complaintList(TAG, new HtGenericsCallback<Complaint>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                lsvStatus.onErrorView();
            }

            @Override
            public void onResponse(Complaint data, int id) {
                // When LEmptyTool reports the response empty, the empty view is shown and neither
                // complaintData nor the list is set.
                if (LEmptyTool.isEmpty(data)) {
                    lsvStatus.onEmptyView();
                } else {
                    lsvStatus.onSuccessView();
                    complaintData = data;
                    catList.clear();
                    // Only the category list goes into the adapter; the other fields stay
                    // reachable through complaintData.
                    catList.addAll(data.catList);
                    recyclerView.setAdapter(rvAdapter);
                    rvAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void initEvent() {
        //点击item进入文章列表
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CatList item = catList.get(position);
                Bundle arg = new Bundle();
                // The id is concatenated into a String because ComplaintArticleActivity reads it
                // with getStringExtra, which would return null for a non-String value.
                arg.putString("acId", item.acId + "");
                arg.putString("acName", item.acName);
                LActivityTool.startActivity(arg, ComplaintArticleActivity.class);
            }
        });
        //标题返回
        titleBarView.setLeftIconOnClickListener(view -> finish());

        //联系qq客服
        llOnlineService.setOnClickListener(view -> {
            // QQUtils is asked whether the QQ client is installed. If it is not, a toast is shown
            // instead of trying to open a chat.
            if (QQUtils.isInstalled(this)) {
                QQUtils.toChat(this, complaintData.siteQQ);
            } else {
                LToast.normal("请先安装QQ客户端");
            }
        });
    }

    /**
     * Binds only each category's acName into tv_name, using the same row layout as the article
     * list screen.
     */
    private class RvAdapter extends BaseQuickAdapter<CatList, BaseViewHolder> {

        public RvAdapter(@Nullable List<CatList> data) {
            super(R.layout.item_consumer_rv, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CatList item) {
            helper.setText(R.id.tv_name, item.acName);
        }
    }
}
