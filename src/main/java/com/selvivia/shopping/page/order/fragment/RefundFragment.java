/*
 * Lists the user's refund requests page by page, with each entry showing its store, state, amount
 * and goods. A refresh reloads page 1 and replaces refundLists. Load-more appends the next page,
 * and haveMore checks whether the last page had items. Row and goods taps open the refund detail,
 * and entries in seller state "3" also show a button that opens the complaint screen.
 */
package com.selvivia.shopping.page.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.RefundList;
import com.selvivia.shopping.page.order.ComplaintActivity;
import com.selvivia.shopping.page.order.RefundDetailActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RefundFragment extends BaseFragment {
    private static final String TAG = "CollectStoreFragment";

    private int page;
    /**
     * Size of the last page received, or -1 before any; haveMore treats zero as the end of the
     * list.
     */
    private int lastUpdate = -1;
    private List<RefundList> refundLists = new ArrayList<>();

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RvAdapter rvAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_refund;
    }

    public static BaseFragment newInstance() {
        RefundFragment fragment = new RefundFragment();
        return fragment;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);
    }

    @Override
    public void initData() {
        // Relies on recyclerView already being found in initView. It sets a 10 dp divider in the
        // app background color between refund rows.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAdapter = new RvAdapter(refundLists);
        recyclerView.setAdapter(rvAdapter);
        recyclerView.addItemDecoration(new RvDivider.Builder(getContext())
                .widthDp(10)
                .color(getResources().getColor(R.color.colorAppBg))
                .build());
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle arg = new Bundle();
            // position indexes refundLists directly because the adapter was built over that same
            // list.
            arg.putString("id", refundLists.get(position).refundId);
            LActivityTool.startActivity(arg, RefundDetailActivity.class);
        });
    }

    @Override
    public void initEvent() {
        refreshLayout.setOnLoadmoreListener(refreshlayout -> loadMore());
        refreshLayout.setOnRefreshListener(refreshlayout -> initNet());
    }

    @Override
    public void initNet() {
        // The page is reset before the request, so a refresh always starts from page 1.
        page = 1;
        pdc.refundList(HTTP_TASK_TAG, page, new HtGenericsCallback<List<RefundList>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                refreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<RefundList> response, int i) {
                // Replaces the whole list with page 1 even when the response is empty. An empty
                // result then shows the success view with no rows and closes load-more, since
                // lastUpdate becomes 0.
                refundLists.clear();
                refundLists.addAll(response);
                rvAdapter.notifyDataSetChanged();
                page = 1;
                lastUpdate = response.size();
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
        });
    }

    private void loadMore() {
        // Asks for page + 1 and advances page on every successful response, even an empty one. For
        // example, from page 1 a request for page 2 that returns 0 items sets page to 2 and
        // lastUpdate to 0, and marks load-more finished until a refresh resets page to 1.
        pdc.refundList(HTTP_TASK_TAG, page + 1, new HtGenericsCallback<List<RefundList>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
                refreshLayout.finishLoadmore();
                // A failed load shows the error view only when nothing is listed; otherwise the
                // toast alone reports it.
                if (refundLists.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(List<RefundList> response, int i) {
                refundLists.addAll(response);
                lastUpdate = response.size();
                page++;
                rvAdapter.notifyDataSetChanged();
                if (haveMore()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.setLoadmoreFinished(false);
                } else {
                    refreshLayout.finishLoadmore();
                    refreshLayout.setLoadmoreFinished(true);
                }
            }
        });
    }

    private boolean haveMore() {
        return lastUpdate > 0;
    }

    private class RvAdapter extends BaseQuickAdapter<RefundList, BaseViewHolder> {

        public RvAdapter(@Nullable List<RefundList> data) {
            super(R.layout.item_refund, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RefundList item) {
            helper.setText(R.id.tv_store, item.storeName);
            helper.setText(R.id.tv_state, item.sellerState);
            helper.setText(R.id.tv_add_time, item.addTime);
            helper.setText(R.id.tv_refund_amount, "退款金额：￥" + item.refundAmount);
            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // A new goods adapter is built on each bind. Tapping a goods line opens the same
            // refund detail as the row.
            RvGoodsAdapter rvGoodsAdapter = new RvGoodsAdapter(item.goodsList);
            recyclerView.setAdapter(rvGoodsAdapter);
            rvGoodsAdapter.setOnItemClickListener((adapter, view, position) -> {
                Bundle arg = new Bundle();
                arg.putString("id", item.refundId);
                LActivityTool.startActivity(arg, RefundDetailActivity.class);
            });
            // Only sellerStateV "3" shows the "平台客服" button. The listener below is still attached
            // on every bind, and it passes the order's orderSn under "id", the same key that
            // carries refundId for RefundDetailActivity.
            if (item.sellerStateV.equals("3")) {
                helper.setVisible(R.id.tv_refund_goods, true);
                helper.setText(R.id.tv_refund_goods, "平台客服");
            } else {
                helper.setVisible(R.id.tv_refund_goods, false);
            }
            helper.getView(R.id.tv_refund_goods).setOnClickListener(v -> {
                Bundle arg = new Bundle();
                arg.putString("id", item.orderSn);
                LActivityTool.startActivity(arg, ComplaintActivity.class);
            });
        }
    }

    private class RvGoodsAdapter extends BaseQuickAdapter<RefundList.GoodsListBean, BaseViewHolder> {

        public RvGoodsAdapter(@Nullable List<RefundList.GoodsListBean> data) {
            super(R.layout.item_refund_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RefundList.GoodsListBean item) {
            // Loads the goods picture from the goodsImg360 URL with Glide.
            GlideApp.with(mContext).load(item.goodsImg360).into((ImageView) helper.getView(R.id.iv_goods_img));
            helper.setText(R.id.tv_goods_name, item.goodsName);
        }
    }
}
