/*
 * Shows the user's browse history as a paged, pull-to-refresh list, and lets them open a goods
 * item or clear the whole history. initData shows the loading view and calls initNet, which
 * fetches page 1 and replaces the list. Pulling up calls loadMore, which appends the next page.
 * Both paths share mData, page and lastUpdateNum, and they update the adapter built over mData,
 * the refresh layout and the status view together. Clearing asks for confirmation in a popup, then
 * calls the server and empties the list once the server succeeds.
 */
package com.selvivia.shopping.page.mine.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.BrowseRecord;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.view.PopupOk;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TracksActivity extends BaseActivity{
    private static final String TAG = "TracksActivity";
    LinearLayout mNoDataView;
    SmartRefreshLayout refreshLayout;
    LTitleBarView titleBarView;
    LStatusView statusView;
    RecyclerView recyclerView;
    private RvAdapter rvAdapter;
    /**
     * Backing list for the adapter and for click lookups; every change to it is followed by
     * notifyDataSetChanged so rows stay in step with positions.
     */
    List<BrowseRecord> mData = new ArrayList<>();
    @Override
    public int getLayoutId() {
        return R.layout.activity_tracks;
    }

    @Override
    public void initView() {
        mNoDataView= $(R.id.ll_no_data);
        refreshLayout = $(R.id.refreshLayout);
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rvAdapter = new RvAdapter(mData);
        // The click position indexes mData directly, and the goods id is passed to the detail
        // screen under the key gcId.
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle arg = new Bundle();
            arg.putString("gcId",mData.get(position).goodsId);
            LActivityTool.startActivity(arg, GoodsDetailActivity.class);
        });
        recyclerView.setAdapter(rvAdapter);
        RvDivider rvDivider = new RvDivider.Builder(LTool.getContext())
                .widthDp(0.5f)
                .color(getResources().getColor(R.color.colorLine))
                .build();
        recyclerView.addItemDecoration(rvDivider);
        refreshLayout.setOnRefreshListener(refreshLayout -> initNet());
        refreshLayout.setOnLoadmoreListener(refreshLayout -> loadMore());
    }

    @Override
    public void initData() {
        statusView.onLoadingView();
        initNet();
    }
    /**
     * lastUpdateNum holds the size of the latest non-empty page and is -1 before any load;
     * haveMore reads it. page is the last page shown, so loadMore asks for page + 1.
     */
    int lastUpdateNum = -1;
    int page = 1;
    private void initNet() {
        // Reset before the request so a refresh always starts from the first page, even after
        // several load-more rounds.
        page = 1;
        pdc.browseRecord(HTTP_TASK_TAG,page, new HtGenericsCallback<List<BrowseRecord>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG,e);
                refreshLayout.finishRefresh();
                // A failed reload shows the full error view even if rows from earlier loads are
                // still in mData.
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<BrowseRecord> browseRecords, int i) {
                // An empty first page clears any rows left from earlier loads and switches to the
                // empty view instead of the list.
                if (LEmptyTool.isEmpty(browseRecords)){
                    mData.clear();
                    rvAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    statusView.onEmptyView();
                }else{
                    mData.clear();
                    mData.addAll(browseRecords);
                    rvAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    lastUpdateNum = browseRecords.size();
                    page = 1;
                    // Load-more is re-enabled or closed according to haveMore, and finishLoadmore
                    // also stops any pull-up spinner still running from before the refresh.
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);

                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }
                    statusView.onSuccessView();
                }
            }
        });
    }
    private void loadMore() {
        // page is only advanced after a non-empty response, so a failed or empty load leaves it
        // unchanged and the next pull-up asks for the same page again. Example: with page 2 shown,
        // this requests 3, and success moves page to 3.
        pdc.browseRecord(HTTP_TASK_TAG, page + 1, new HtGenericsCallback<List<BrowseRecord>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG,e);
                refreshLayout.finishLoadmore();
                LToast.normal(e.getMessage());
                // Rows already on screen stay visible on failure; the error view replaces the list
                // only when nothing has been loaded yet.
                if (mData.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(List<BrowseRecord> browseRecords, int i) {
                // An empty page just stops the pull-up spinner; the list, page and load-more state
                // are left as they are.
                if (LEmptyTool.isEmpty(browseRecords)){
                    refreshLayout.finishLoadmore();
                }else{
                    lastUpdateNum = browseRecords.size();
                    if (browseRecords.size() > 0) {
                        mData.addAll(browseRecords);
                        page += 1;
                    }
                    rvAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);

                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }

                    statusView.onSuccessView();
                }
            }
        });
    }
    /**
     * True when the latest non-empty page had at least one record; it is read only right after
     * lastUpdateNum is updated.
     */
    private boolean haveMore() {
        return lastUpdateNum>0;
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
        // The retry action repeats the initial load, showing the loading view first as initData
        // does.
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initNet();
        });
        titleBarView.setRightTextOnClickListener(v -> {
            PopupOk popupOk = new PopupOk(this, "提示", "您确定要清空记录吗？");
            popupOk.showPopupWindow();
            popupOk.setOnOkClickLisenter(() -> {
                // With nothing listed, no request is sent and only a toast is shown.
                if (LEmptyTool.isEmpty(mData)){
                    LToast.normal("暂无浏览记录");
                }else{
                    pdc.clearBrowseRecord(HTTP_TASK_TAG, new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            // On failure only a log entry is written; the list is untouched.
                            LogTool.e(TAG,e);
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            LToast.normal("清空成功！");
                            // The list is emptied locally after the server confirms, without a
                            // refetch, and the status view is not switched to its empty view.
                            mData.clear();
                            rvAdapter.notifyDataSetChanged();
                            popupOk.dismiss();
                        }
                    });
                }
            });
        });
    }




    private class RvAdapter extends BaseQuickAdapter<BrowseRecord, BaseViewHolder> {
        public RvAdapter(@Nullable List<BrowseRecord> data) {
            super(R.layout.item_linear_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BrowseRecord item) {
            helper.setText(R.id.tv_goods_title,item.goodsName);
            helper.setText(R.id.tv_goods_descr,item.goodsJingle);
            helper.setText(R.id.tv_goods_price,"￥"+item.goodsPrice);
            helper.setText(R.id.tv_sale_count,"销量："+item.goodsSalenum);
            helper.setText(R.id.tv_store,item.storeName);
            GlideApp.with(mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_photo));
        }
    }
}
