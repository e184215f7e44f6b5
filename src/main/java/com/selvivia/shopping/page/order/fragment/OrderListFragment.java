/*
 * Shows one filtered list of the user's orders, where the filter type arrives in the arguments and
 * is sent with every orderList request. A pull-down refresh reloads page 1 and replaces the list.
 * A pull-up load fetches the next page and appends it. The size of the last page with items
 * decides whether load-more stays open. Each row can delete, pay for or confirm receipt of its
 * order, and those actions either edit the shared list or reload it. The list also reloads on
 * resume and on two EventBus events, which are received only between onStart and onStop. A nested
 * adapter per row draws the order's goods and, for state "40", their comment buttons.
 */
package com.selvivia.shopping.page.order.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.PayHelper;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.model.OrderStatusChageEvent;
import com.selvivia.shopping.page.order.OrderDetailActivity;
import com.selvivia.shopping.page.order.PostCommentActivity;
import com.selvivia.shopping.page.order.PostCommentAgainActivity;
import com.selvivia.shopping.view.PopupOk;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderListFragment extends BaseFragment {
    private static final String TAG = "OrderListFragment";

    private SmartRefreshLayout refreshLayout;
    /**
     * The row adapter is built over this list. initNet replaces its contents, loadMore appends to
     * it and deletion removes from it, and each is followed by notifyDataSetChanged.
     */
    private List<OrderItem> mOrderItems = new ArrayList<>();
    private RvAdapter mRvAdapter;
    /**
     * Number of the last page merged into mOrderItems. initNet resets it to 1, and loadMore raises
     * it only after a page with items arrives.
     */
    private int mCurrentPage = 1;
    private String mType;
    /**
     * Size of the most recent page with items, read by haveMore. It is -1 until the first such
     * page, and empty responses leave it unchanged.
     */
    private int mLastUpdateNum = -1;

    /**
     * Stores the type under "args", which initData reads back into mType for every orderList call.
     */
    public static BaseFragment newInstance(String type) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void initView() {
        refreshLayout = $(R.id.refreshLayout);
        RecyclerView rv = $(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvAdapter = new RvAdapter(mOrderItems);
        rv.setAdapter(mRvAdapter);

        // Pulling down restarts at page 1, while pulling up asks for mCurrentPage + 1.
        refreshLayout.setOnRefreshListener(rl -> initNet());
        refreshLayout.setOnLoadmoreListener(rl -> loadMore());
    }

    @Override
    public void initData() {
        mType = getArguments().getString("args");
    }

    @Override
    public void initEvent() {
        // A tap on the row body opens the detail screen with the whole OrderItem serialized under
        // "data".
        mRvAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderItem item = (OrderItem) adapter.getItem(position);
            if (!LEmptyTool.isEmpty(item)) {
                Bundle args = new Bundle();
                args.putSerializable("data", item);
                LActivityTool.startActivity(args, OrderDetailActivity.class);
            }
        });
        // Child clicks arrive only from iv_delete and tv_order, because convert registers just
        // those two views on each bind.
        mRvAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            OrderItem item = (OrderItem) adapter.getItem(position);
            if (!LEmptyTool.isEmpty(item)) {
                switch (view.getId()) {
                    case R.id.iv_delete:
                        PopupOk popupOk = new PopupOk(getActivity(), "提示", "确认删除次订单？");
                        popupOk.showPopupWindow();
                        popupOk.setOnOkClickLisenter(() -> {
                            ProgressDialog dialog = ProgressDialog.show(getContext(), "", "请稍候...", false);
                            // On success the item is removed from mOrderItems by identity rather
                            // than by reloading, so the other rows and the current page stay. On
                            // failure only the progress dialog closes and the confirmation popup
                            // stays open.
                            pdc.deleteOrder(HTTP_TASK_TAG, item.orderId, new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    LogTool.e(TAG, e);
                                    LToast.normal(e.getMessage());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onResponse(String s, int i) {
                                    LToast.normal("删除成功");
                                    mOrderItems.remove(item);
                                    mRvAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    popupOk.dismiss();
                                }
                            });
                        });
                        break;
                    case R.id.tv_order:
                        TextView tvOrder = (TextView) view;
                        // The action is chosen by the button's current text, so these labels must
                        // stay identical to the ones convert writes: "去支付" for state "10" and
                        // "确认收货" for state "30".
                        switch (tvOrder.getText().toString()) {
                            case "去支付":
                                // Pays with the order's orderAmount and paySn. A successful
                                // payment reloads page 1 so the row is redrawn from the server's
                                // new state, while an error only shows a toast.
                                PayHelper.get(getActivity(), $(R.id.ll_root), item.orderAmount, item.paySn)
                                        .show(new PayHelper.OnPayFinishedListener() {
                                            @Override
                                            public void onSuccess() {
                                                LToast.normal("支付成功");
                                                initNet();
                                            }

                                            @Override
                                            public void onError(String error) {
                                                LToast.normal(error);
                                            }
                                        });
                                break;
                            case "评价晒单":
                                break;
                            case "确认收货":
                                PopupOk ok = new PopupOk(getActivity(), "", "您确认收货吗？");
                                ok.showPopupWindow();
                                ok.setOnOkClickLisenter(() -> {
                                    ProgressDialog dialog = ProgressDialog.show(getContext(), "", "验证中...", false);
                                    // Both outcomes close the progress dialog and the popup.
                                    // Success reloads from page 1 instead of editing the row, so
                                    // the server decides the row's new state.
                                    pdc.confirmOrder(HTTP_TASK_TAG, item.orderId, new HtGenericsCallback<String>() {
                                        @Override
                                        public void onError(Call call, Exception e, int i) {
                                            LogTool.e(TAG, e);
                                            LToast.normal(e.getMessage());
                                            dialog.dismiss();
                                            ok.dismiss();
                                        }

                                        @Override
                                        public void onResponse(String s, int i) {
                                            LToast.normal("确认收货成功");
                                            initNet();
                                            dialog.dismiss();
                                            ok.dismiss();
                                        }
                                    });
                                });
                                break;
                        }
                }
            }
        });
    }

    @Override
    public void initNet() {
        // Paging is reset first, so a refresh always asks for page 1 whatever was loaded before.
        mCurrentPage = 1;
        pdc.orderList(HTTP_TASK_TAG, mCurrentPage, mType, new HtGenericsCallback<List<OrderItem>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                // The null checks on refreshLayout and mRvAdapter let this callback run even while
                // those views are not yet set.
                if (LEmptyTool.isNotEmpty(refreshLayout)) {
                    refreshLayout.finishRefresh();
                }
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<OrderItem> ois, int i) {
                // An empty first page only switches to the empty view; mOrderItems and
                // mLastUpdateNum keep whatever they held.
                if (LEmptyTool.isEmpty(ois)) {
                    if (LEmptyTool.isNotEmpty(refreshLayout)) {
                        refreshLayout.finishRefresh();
                    }
                    statusView.onEmptyView();
                } else {
                    // Replaces the list rather than appending to it. For example, 20 items back
                    // gives mLastUpdateNum 20, so haveMore is true, load-more reopens, and the
                    // next pull-up asks for page 2.
                    mLastUpdateNum = ois.size();
                    mOrderItems.clear();
                    mOrderItems.addAll(ois);
                    if (LEmptyTool.isNotEmpty(mRvAdapter)) {
                        mRvAdapter.notifyDataSetChanged();
                    }
                    if (LEmptyTool.isNotEmpty(refreshLayout)) {
                        refreshLayout.finishRefresh();
                        if (haveMore()) {
                            refreshLayout.setLoadmoreFinished(false);
                            refreshLayout.finishLoadmore();
                        } else {
                            refreshLayout.setLoadmoreFinished(true);
                            refreshLayout.finishLoadmore();
                        }
                    }
                    statusView.onSuccessView();
                }
            }
        });
    }

    private void loadMore() {
        // Requests the page after mCurrentPage without advancing the counter, which moves only
        // once items arrive, so a failed or empty fetch asks for the same page next time. For
        // example, with mCurrentPage 2 a request for page 3 that returns 8 items sets mCurrentPage
        // to 3, appends 8 rows and keeps load-more open.
        pdc.orderList(HTTP_TASK_TAG, mCurrentPage + 1, mType, new HtGenericsCallback<List<OrderItem>>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
                refreshLayout.finishLoadmore();
                // A failed load turns into the error view only when no rows are on screen;
                // otherwise the toast is the only sign and the existing rows stay.
                if (mOrderItems.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(List<OrderItem> ois, int i) {
                // An empty page ends both spinners but does not call setLoadmoreFinished, so the
                // flag set after the previous page stays in force.
                if (LEmptyTool.isEmpty(ois)) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                } else {
                    mLastUpdateNum = ois.size();
                    if (mLastUpdateNum > 0) {
                        mCurrentPage++;
                        mOrderItems.addAll(ois);
                        mRvAdapter.notifyDataSetChanged();
                    }
                    statusView.onSuccessView();
                    if (haveMore()) {
                        refreshLayout.setLoadmoreFinished(false);
                        refreshLayout.finishLoadmore();
                    } else {
                        refreshLayout.setLoadmoreFinished(true);
                        refreshLayout.finishLoadmore();
                    }
                }
            }
        });
    }

    /**
     * Compares the latest page size with zero, so the starting value of -1 reads as no more pages.
     */
    private boolean haveMore() {
        return mLastUpdateNum > 0;
    }

    /**
     * Reloads from page 1 when an OrderStatusChageEvent with msg "orderUpdate" is posted, but only
     * while this fragment is registered between onStart and onStop.
     */
    @Subscribe
    public void updateData(OrderStatusChageEvent event) {
        if (event.msg.equals("orderUpdate")) {
            initNet();
        }
    }

    /**
     * Same reload for a DataEvent whose message is "refundUpdate".
     */
    @Subscribe
    public void updateRefund(DataEvent event) {
        if (event.message.equals("refundUpdate")) {
            initNet();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice and onStart can run more than once on one instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, for example on return from an activity it
        // started. The check skips the reload while either field is still null.
        if (LEmptyTool.isNotEmpty(refreshLayout) && LEmptyTool.isNotEmpty(mRvAdapter)) {
            initNet();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds one order per row, using item_order for its state, store, totals and nested goods
     * list.
     */
    private class RvAdapter extends BaseQuickAdapter<OrderItem, BaseViewHolder> {

        public RvAdapter(@Nullable List<OrderItem> data) {
            super(R.layout.item_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem item) {
            // Registers both buttons on every bind so that the child-click listener in initEvent
            // receives their taps.
            helper.addOnClickListener(R.id.iv_delete)
                    .addOnClickListener(R.id.tv_order);
            // Each known state code sets the state text and color, the delete icon and the action
            // button. Codes "0" and "40" show delete and hide the button, "10" and "30" show the
            // button with a label, and "20" hides both. Codes outside these five set none of these
            // views.
            switch (item.orderState) {
                case "0":
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_gray));
                    helper.setText(R.id.tv_state, "已取消");
                    helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_btn_view).setVisibility(View.GONE);
                    break;
                case "10":
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.color_orange));
                    helper.setText(R.id.tv_state, "待付款");
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                    // recycled rows may carry another state's button
                    helper.getView(R.id.rl_btn_view).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "去支付");
                    break;
                case "20":
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_gray));
                    // For states "20" and "30", ifLock only swaps the state text. Delete and
                    // button visibility stay as they are for the unlocked state.
                    if (item.ifLock) {
                        helper.setText(R.id.tv_state, "退款中...");
                    } else {
                        helper.setText(R.id.tv_state, "待发货");
                    }
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                    helper.getView(R.id.rl_btn_view).setVisibility(View.GONE);
                    break;
                case "30":
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_gray));
                    if (item.ifLock) {
                        helper.setText(R.id.tv_state, "退货中...");
                    } else {
                        helper.setText(R.id.tv_state, "待收货");
                    }
                    helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                    helper.getView(R.id.rl_btn_view).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_order, "确认收货");
                    break;
                case "40":
                    helper.setTextColor(R.id.tv_state, getResources().getColor(R.color.text_gray));
                    helper.setText(R.id.tv_state, "已完成");
                    helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                    helper.getView(R.id.rl_btn_view).setVisibility(View.GONE);
                    break;
            }
            helper.setText(R.id.tv_store, item.storeName)
                    .addOnClickListener(R.id.recyclerView);
            helper.setText(R.id.tv_order_amount, "￥" + item.orderAmount);
            // The count is the number of goods entries, not the sum of their goodsNum quantities.
            helper.setText(R.id.tv_order_info, "共" + item.goods.size() + "件商品，合计");
            helper.setText(R.id.tv_yf, "（含运费￥" + item.shippingFee + "）");

            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            // a recycled row's list already has its divider
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.addItemDecoration(new RvDivider.Builder(getContext())
                        .widthDp(0.5f)
                        .color(getResources().getColor(R.color.colorLine))
                        .build());
            }
            // This must stay after the null check above, which treats a missing layout manager as
            // the first bind. A fresh manager is set on every bind, so moving this line above the
            // check would stop the divider from ever being added.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // A new child adapter is built over item.goods on each bind, so the nested list always
            // matches the order now in this row.
            RvChildAdapter rvChildAdapter = new RvChildAdapter(item);
            recyclerView.setAdapter(rvChildAdapter);

            // Tapping a goods line opens the same detail screen as the row, passing the whole
            // order rather than the single goods entry.
            rvChildAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Bundle args = new Bundle();
                    args.putSerializable("data", item);
                    LActivityTool.startActivity(args, OrderDetailActivity.class);
                }
            });
        }
    }

    /**
     * Keeps the parent order so each goods line can read its orderState and orderId.
     */
    private class RvChildAdapter extends BaseQuickAdapter<OrderItem.Goods, BaseViewHolder> {

        private OrderItem mOrder;

        public RvChildAdapter(OrderItem order) {
            super(R.layout.item_order_goods, order.goods);
            mOrder = order;
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderItem.Goods item) {
            if (!LEmptyTool.isEmpty(item)) {
                GlideApp.with(mContext).load(item.goodsImageUrl).into((ImageView) helper.getView(R.id.iv_goods_img));
                helper.setText(R.id.tv_goods_name, item.goodsName);
                helper.setText(R.id.tv_goods_price, "￥" + item.goodsPrice);
                helper.setText(R.id.tv_count, "x " + item.goodsNum + "件");
                helper.getView(R.id.tv_comment).setVisibility("40".equals(mOrder.orderState) ? View.VISIBLE : View.GONE);

                // Only goods in orders with state "40" get a comment button. isEvaluate "0" opens
                // PostCommentActivity with the order id and the goods object, "1" opens
                // PostCommentAgainActivity with the order and goods ids, and any other value shows
                // "已评价".
                if ("40".equals(mOrder.orderState)) {
                    helper.getView(R.id.tv_comment).setVisibility(View.VISIBLE);
                    if ("0".equals(item.isEvaluate)) {
                        helper.setText(R.id.tv_comment, "评价晒单");
                        helper.getView(R.id.tv_comment).setOnClickListener(v -> {
                            Bundle arg = new Bundle();
                            arg.putString("order_id", mOrder.orderId);
                            arg.putSerializable("goods", item);
                            LActivityTool.startActivity(arg, PostCommentActivity.class);
                        });
                    } else if ("1".equals(item.isEvaluate)) {
                        //追加评价
                        helper.setText(R.id.tv_comment, "追加评价");
                        helper.getView(R.id.tv_comment).setOnClickListener(v -> {
                            Bundle arg = new Bundle();
                            arg.putString("order_id", mOrder.orderId);
                            arg.putString("goods_id", item.goodsId);
                            LActivityTool.startActivity(arg, PostCommentAgainActivity.class);
                        });
                    } else {
                        helper.setText(R.id.tv_comment, "已评价");
                        // The listener is cleared because a recycled tv_comment may still hold the
                        // listener from a row that offered a comment.
                        helper.getView(R.id.tv_comment).setOnClickListener(null);
                    }
                } else {
                    helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                }
            }
        }
    }
}
