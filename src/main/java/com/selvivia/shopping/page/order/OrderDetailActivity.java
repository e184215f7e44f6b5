/*
 * Shows one order's details. It resolves an order id from the launching intent, fetches the order
 * through pdc.orderDetail, and fills the header text views and a RecyclerView of its goods. The
 * server's order state picks the status text and which action buttons appear. Those buttons then
 * branch on their own displayed label, so the label strings carry state from the load callback to
 * the click handlers. Delete, cancel and confirm-receipt ask for confirmation, call the server,
 * then reload or close and post an "orderUpdate" DataEvent.
 */
package com.selvivia.shopping.page.order;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.PayHelper;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.OrderDetail;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.page.mine.activity.LogisticsActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.view.PopupOk;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * $, pdc and HTTP_TASK_TAG are not declared here, so they are inherited. $ looks views up by id,
 * and pdc with HTTP_TASK_TAG issues every order request in this screen.
 */
public class OrderDetailActivity extends BaseActivity {

    private static final String TAG = "OrderDetailActivity";
    /**
     * Sent with every order request and put in every launched Bundle. It is set in initData before
     * the first fetch.
     */
    private String mOrderId;
    /**
     * Backing list handed to RvChildAdapter. Each load clears and refills it in place, so the
     * adapter keeps reading the same list object.
     */
    private List<OrderDetail.GoodsListBean> mData = new ArrayList<>();
    private LTitleBarView titleBarView;
    private LStatusView statusView;
    private RecyclerView recyclerView;
    private RvChildAdapter rvChildAdapter;
    private TextView tvState;
    private TextView tvPayMoney;
    private TextView tvDeleteOrder;
    private TextView tvCancelOrder;
    /**
     * Last loaded order, null until the first successful response. The pay handler and the
     * adapter's convert both read it. convert only runs once mData has rows, and mData is filled
     * after this field is assigned.
     */
    private OrderDetail mOrder;
    private TextView tvPayOrder;
    private TextView tvUserInfo;
    private TextView tvAddress;
    private TextView tvOrderSn;
    private TextView tvAddTime;
    private TextView tvAllGoodsMoney;
    private TextView tvShippingFee;
    private TextView tvAllOrderMoney;
    private LinearLayout rlBottomView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        recyclerView = $(R.id.recyclerView);
        tvState = $(R.id.tv_state);
        tvPayMoney = $(R.id.tv_pay_money);
        tvUserInfo = $(R.id.tv_user_info);
        tvAddress = $(R.id.tv_address);
        tvOrderSn = $(R.id.tv_order_sn);
        tvAddTime = $(R.id.tv_add_time);
        tvAllGoodsMoney = $(R.id.tv_all_goods_money);
        tvShippingFee = $(R.id.tv_shipping_fee);
        tvAllOrderMoney = $(R.id.tv_all_order_money);
        tvDeleteOrder = $(R.id.tv_delete_order);
        tvCancelOrder = $(R.id.tv_cancel_order);
        tvPayOrder = $(R.id.tv_pay_order);
        rlBottomView = $(R.id.rl_bottom_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter wraps mData itself, so editing mData and calling notifyDataSetChanged
        // redraws the list.
        rvChildAdapter = new RvChildAdapter(mData);
        recyclerView.setAdapter(rvChildAdapter);

        // The loading view stays until initNet's callback switches to the error or success view.
        statusView.onLoadingView();

        // Child clicks arrive only from views registered with addOnClickListener in convert, which
        // here is just tv_refund. That opens the per-item refund screen with the order id and the
        // row's recId passed under goodsId.
        rvChildAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            OrderDetail.GoodsListBean goodsListBean = adapter.getItem(position);
            if (LEmptyTool.isEmpty(goodsListBean)) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_refund:
                    // 退款
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderId);
                    bundle.putString("goodsId", goodsListBean.recId);
                    LActivityTool.startActivity(bundle, DepartRefundActivity.class);
                    break;
            }
        });

        // Tapping a row opens the goods detail page, passing the item's goodsId under the key
        // gcId.
        rvChildAdapter.setOnItemClickListener((adapter, view, position) -> {
            OrderDetail.GoodsListBean goodsListBean = adapter.getItem(position);
            if (LEmptyTool.isEmpty(goodsListBean)) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("gcId", goodsListBean.goodsId);
            LActivityTool.startActivity(bundle, GoodsDetailActivity.class);
        });

    }

    @Override
    public void initData() {
        // The order_id extra is the default. An OrderItem passed under data overrides it with its
        // own orderId.
        mOrderId = getIntent().getStringExtra("order_id");
        OrderItem orderItem = null;
        if (getIntent().hasExtra("data")) {
            orderItem = (OrderItem) getIntent().getSerializableExtra("data");
        }

        if (orderItem != null) {
            mOrderId = orderItem.orderId;
        }

        initNet();
    }

    /**
     * Fetches the order and redraws everything from it. It is reused after cancel, after confirm
     * receipt, on refundUpdate events, on retry and on each resume. On failure only the error view
     * is switched on, and rows and texts from an earlier load remain.
     */
    private void initNet() {
        pdc.orderDetail(HTTP_TASK_TAG, mOrderId, new HtGenericsCallback<OrderDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(OrderDetail response, int id) {
                mOrder = response;
                // Clear then addAll replaces the rows instead of appending a second copy on each
                // reload.
                mData.clear();
                mData.addAll(response.goodsList);
                rvChildAdapter.notifyDataSetChanged();

                // Receiver name and phone are joined by four spaces.
                tvUserInfo.setText(response.reciverName + "    " + response.reciverPhone);
                tvAddress.setText(response.reciverAddr);
                tvOrderSn.setText(response.orderSn);
                tvAddTime.setText(response.addTime);
                // Amounts are appended after ￥ as returned by the server; for example, a
                // shippingFee of 8 shows ￥8.
                tvAllGoodsMoney.setText("￥" + response.goodsAmount);
                tvShippingFee.setText("￥" + response.shippingFee);
                tvAllOrderMoney.setText("总计：￥" + response.realPayAmount);

                // Each case sets only the views it names. Views it leaves alone keep what the
                // layout or an earlier load gave them, and an unmatched state changes none of
                // them. The labels set here are the strings the click handlers in initEvent switch
                // on, so renaming a label means renaming its case there too.
                switch (response.order_state) {
                    case "0":
                        //已取消
                        tvPayMoney.setVisibility(View.GONE);
                        tvState.setText("已取消");
                        tvDeleteOrder.setVisibility(View.VISIBLE);
                        tvDeleteOrder.setText("删除订单");
                        tvPayOrder.setVisibility(View.GONE);
                        tvCancelOrder.setVisibility(View.GONE);
                        break;
                    // Awaiting payment: only the status and the amount due change. The three
                    // action buttons are left as they are.
                    case "10":
                        //待付款
                        tvPayMoney.setVisibility(View.VISIBLE);
                        tvState.setText("等待付款");
                        tvPayMoney.setText("需付款：￥" + response.orderAmount);
                        break;
                    // Awaiting shipment: the cancel button is relabelled 订单退款, which its handler
                    // maps to the whole-order refund form. When ifLock is true the status reads
                    // 退款中... and that button is hidden. Otherwise the status reads 待发货.
                    case "20":
                        //待发货
                        tvPayMoney.setVisibility(View.VISIBLE);
                        tvPayMoney.setText("实付款：￥" + response.orderAmount);
                        tvPayOrder.setVisibility(View.GONE);
                        tvCancelOrder.setText("订单退款");
                        if (response.ifLock) {
                            tvState.setText("退款中...");
                            tvCancelOrder.setVisibility(View.GONE);
                        } else {
                            tvState.setText("待发货");
                        }


                        break;
                    // Shipped: the pay button becomes 确认收货 and the cancel button becomes 查看物流,
                    // routing them to the confirm-receipt and logistics handlers. ifLock switches
                    // the status text to 退货中....
                    case "30":
                        //待收货
                        tvPayMoney.setVisibility(View.VISIBLE);
                        tvState.setText("待收货");
                        tvPayMoney.setText("实付款：￥" + response.orderAmount);
                        tvPayOrder.setText("确认收货");
                        tvCancelOrder.setText("查看物流");
                        if (response.ifLock) {
                            tvState.setText("退货中...");
                        } else {
                            tvState.setText("待收货...");
                        }
                        break;
                    // Received: payment is hidden and delete is offered. Logistics stays reachable
                    // through the cancel button. Rows in this state get comment buttons in
                    // convert.
                    case "40":
                        //已收货
                        tvPayMoney.setVisibility(View.GONE);
                        tvState.setText("已收货");
                        tvCancelOrder.setText("查看物流");
                        tvPayOrder.setVisibility(View.GONE);

                        tvDeleteOrder.setVisibility(View.VISIBLE);
                        tvDeleteOrder.setText("删除订单");
                        break;
                }

                // Reached only after every view above is filled, so the content is never revealed
                // half-populated.
                statusView.onSuccessView();
            }
        });
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
        // Retry from the error view shows the loading view again and refetches.
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initNet();
        });

        // Dispatches on the button's current text, which onResponse set, rather than reading
        // mOrder's state.
        tvDeleteOrder.setOnClickListener(v -> {
            String text = tvDeleteOrder.getText().toString();
            switch (text) {
                case "删除订单":
                    //删除订单
                    PopupOk popupOk = new PopupOk(OrderDetailActivity.this, "提示", "您确认删除订单吗？");
                    popupOk.showPopupWindow();
                    popupOk.setOnOkClickLisenter(() -> {
                        // The last argument makes the dialog non-cancelable. It blocks input until
                        // one of the callbacks dismisses it.
                        ProgressDialog progressDialog = ProgressDialog.show(OrderDetailActivity.this, "", "请稍候...", false);
                        pdc.deleteOrder(HTTP_TASK_TAG, mOrderId, new HtGenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                                progressDialog.dismiss();
                                popupOk.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LToast.normal("删除成功");
                                progressDialog.dismiss();
                                popupOk.dismiss();
                                // The screen closes after deletion, and the posted event lets
                                // other subscribers refresh their order lists.
                                finish();
                                EventBus.getDefault().post(new DataEvent("orderUpdate"));
                            }
                        });
                    });
                    break;
                case "订单退货":
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderId);
                    bundle.putString("type", "退货");
                    LActivityTool.startActivity(bundle, SubmitRefundInfoActivity.class);
                    break;
            }
        });
        // Branches on the label like the other buttons; 评价晒单 has no action here.
        tvPayOrder.setOnClickListener(v -> {
            String text = tvPayOrder.getText().toString();
            switch (text) {
                case "去支付":
                    // 支付
                    PayHelper.get(this, $(R.id.ll_root), mOrder.orderAmount, mOrder.paySn)
                            .show(new PayHelper.OnPayFinishedListener() {
                                @Override
                                public void onSuccess() {
                                    LToast.normal("支付成功");
                                    // After a successful payment, listeners are told to refresh
                                    // and this screen closes instead of reloading.
                                    EventBus.getDefault().post(new DataEvent("orderUpdate"));
                                    finish();
                                }

                                @Override
                                public void onError(String error) {
                                    LToast.normal(error);
                                }
                            });
                    break;
                case "确认收货":
                    PopupOk ok = new PopupOk(OrderDetailActivity.this, "", "您确认收货吗？");
                    ok.showPopupWindow();
                    ok.setOnOkClickLisenter(() -> {
                        // The dialog and popup are dismissed in both callbacks, so a failure still
                        // leaves the screen usable.
                        ProgressDialog progressDialog = ProgressDialog.show(OrderDetailActivity.this, "", "验证中...", false);
                        pdc.confirmOrder(HTTP_TASK_TAG, mOrderId, new HtGenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                                progressDialog.dismiss();
                                ok.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LToast.normal("确认收货成功");
                                // Reloading redraws the status and buttons for the new state the
                                // server returns.
                                initNet();
                                progressDialog.dismiss();
                                ok.dismiss();
                                EventBus.getDefault().post(new DataEvent("orderUpdate"));
                            }
                        });
                    });
                    break;
                case "评价晒单":
                    break;
            }
        });
        tvCancelOrder.setOnClickListener(v -> {
            String text = tvCancelOrder.getText().toString();
            switch (text) {
                case "取消订单":
                    //取消
                    PopupOk ok = new PopupOk(OrderDetailActivity.this, "", "确认取消订单吗？");
                    ok.showPopupWindow();
                    ok.setOnOkClickLisenter(() -> {
                        ProgressDialog progressDialog = ProgressDialog.show(OrderDetailActivity.this, "", "请稍候...", false);
                        pdc.cancelOrder(HTTP_TASK_TAG, mOrderId, new HtGenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                                progressDialog.dismiss();
                                ok.dismiss();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                LToast.normal("取消成功");
                                progressDialog.dismiss();
                                ok.dismiss();
                                // Unlike delete, the screen stays open and reloads to show the
                                // cancelled state.
                                initNet();
                                EventBus.getDefault().post(new DataEvent("orderUpdate"));
                            }
                        });
                    });
                    break;
                // A whole-order refund opens SubmitRefundInfoActivity with type 退款. The same
                // screen is used with type 退货 from the delete button's handler.
                case "订单退款":
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("orderId", mOrderId);
                    bundle1.putString("type", "退款");
                    LActivityTool.startActivity(bundle1, SubmitRefundInfoActivity.class);
                    break;
                case "查看物流":
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", mOrderId);
                    LActivityTool.startActivity(bundle, LogisticsActivity.class);
                    break;

            }
        });
    }

    /**
     * Only refundUpdate triggers a reload. Other messages, including the orderUpdate this screen
     * posts itself, fall through. Events are received only while registered, from onStart until
     * onStop.
     */
    @Subscribe
    public void update(DataEvent event) {
        switch (event.message) {
            case "refundUpdate":
                initNet();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check avoids EventBus rejecting a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches every time the screen returns to the foreground, so changes made in screens
        // launched from here show up.
        initNet();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Binds one goods row per entry of mData using item_buy_goods, and reads the enclosing
     * activity's mOrder for the order state.
     */
    private class RvChildAdapter extends BaseQuickAdapter<OrderDetail.GoodsListBean, BaseViewHolder> {
        public RvChildAdapter(@Nullable List<OrderDetail.GoodsListBean> data) {
            super(R.layout.item_buy_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, OrderDetail.GoodsListBean item) {
            // An empty item shows an error toast and leaves the row's views unbound.
            if (LEmptyTool.isEmpty(item)) {
                LToast.normal("数据出错了");
                return;
            }
            // Glide loads the image asynchronously into the row's image view, using the adapter's
            // context.
            GlideApp.with(mContext).load(item.imageUrl).into((ImageView) helper.getView(R.id.iv_goods_img));
            helper.setText(R.id.tv_goods_name, item.goodsName);
            helper.setText(R.id.tv_goods_price, "￥" + item.goodsPrice);
            // For example, a goodsNum of 2 is shown as "x 2件".
            helper.setText(R.id.tv_count, "x " + item.goodsNum + "件");
            // The comment button is visible only when the order state is "40". Its label follows
            // isEvaluate: "0" opens PostCommentActivity, "1" opens PostCommentAgainActivity, and
            // any other value only sets the text 已评价.
            helper.getView(R.id.tv_comment).setVisibility("40".equals(mOrder.order_state) ? View.VISIBLE : View.GONE);

            //评论只在订单状态为40的时候
            if ("40".equals(mOrder.order_state)) {
                helper.getView(R.id.tv_comment).setVisibility(View.VISIBLE);
                // 是否评价过
                if ("0".equals(item.isEvaluate)) {
                    // 评价晒单

                    helper.setText(R.id.tv_comment, "评价晒单");
                    helper.getView(R.id.tv_comment).setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", mOrder.orderId);
                        OrderItem.Goods goods = new OrderItem.Goods(); // PostCommentActivity reads an OrderItem.Goods
                        goods.recId = item.recId;
                        goods.goodsName = item.goodsName;
                        goods.goodsImageUrl = item.imageUrl;
                        // The goods object travels serialized under the key goods. It is built
                        // from this row's recId, name and image URL.
                        bundle.putSerializable("goods", goods);
                        LActivityTool.startActivity(bundle, PostCommentActivity.class);
                    });
                } else if ("1".equals(item.isEvaluate)) {
                    // 追加评价
                    helper.setText(R.id.tv_comment, "追加评价");
                    helper.getView(R.id.tv_comment).setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("order_id", mOrder.orderId);
                        // The follow-up comment screen receives goodsId, while the first-comment
                        // screen receives recId.
                        bundle.putString("goods_id", item.goodsId);
                        LActivityTool.startActivity(bundle, PostCommentAgainActivity.class);
                    });
                } else {
                    helper.setText(R.id.tv_comment, "已评价");
                }

            } else {
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
            }

            // The per-item refund button appears only for rows whose refund flag is true.
            if (item.refund) {
                helper.setVisible(R.id.tv_refund, true);
            } else {
                helper.setVisible(R.id.tv_refund, false);
            }

            // Registers tv_refund so its taps reach the child click listener set in initView,
            // which receives the row position.
            helper.addOnClickListener(R.id.tv_refund);

        }
    }
}
