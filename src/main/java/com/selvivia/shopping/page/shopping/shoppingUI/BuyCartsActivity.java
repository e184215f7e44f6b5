/*
 * Runs checkout for a set of cart entries whose ids arrive as the "cartIds" intent extra. initData
 * starts two independent requests: one fills the default delivery address and addressId, and the
 * other stores the BuyCartInfo totals and lists each store's goods in nested RecyclerViews. An
 * address picked in AddressActivity comes back as an EventBus DataEvent, which replaces addressId
 * and the address shown on screen. The submit button places the order once; after paySn is set,
 * pressing it only reopens the PayHelper panel, and paySn also decides whether leaving asks for
 * confirmation. The checkBoxes list is filled by the inner adapter and read by the submit handler,
 * which requires every entry to be checked.
 */
package com.selvivia.shopping.page.shopping.shoppingUI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.PayHelper;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.BuyCartInfo;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.PublicOrder;
import com.selvivia.shopping.model.SubmitOrderCallback;
import com.selvivia.shopping.page.mine.activity.AddressActivity;
import com.selvivia.shopping.view.PopupOk;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LCheckBox;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyCartsActivity extends BaseActivity {
    private static final String TAG = "BuyGoodsActivity";
    private LTitleBarView titleBarView;
    private RecyclerView recyclerView;
    private LClearEditText etMsg;
    private RelativeLayout rlAddress;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvAllMoney;
    private TextView tvPush;
    /**
     * Read once in initView and passed unchanged to both buyCart and submitCartsOrder, so the
     * quote and the order cover the same entries.
     */
    private String cartIds;
    /**
     * Set by the default-address response or by a later DataEvent, whichever arrives last; it is
     * null if neither supplied an address.
     */
    private String addressId;
    /**
     * Null until the buyCart response arrives. The submit handler refuses to go on while it is
     * null, and later reads sum from it as the amount to pay.
     */
    private BuyCartInfo buyInfo;
    /**
     * Created only after a successful submission. Non-null means the order already exists, so a
     * button press reopens payment instead of submitting again.
     */
    private PayHelper mPayHelper;
    private PayHelper.OnPayFinishedListener mPayListener;
    /**
     * Empty until submission succeeds. While it is empty, both back paths ask for confirmation
     * before leaving.
     */
    private String paySn;
    private TextView tvAllGoodsMoney;
    private TextView tvFreeFreight;
    /**
     * Holds the checkboxes of currently bound rows whose item is not refundable. The child adapter
     * keeps it in step with view recycling.
     */
    private List<LCheckBox> checkBoxes = new ArrayList<>();
    private boolean isRefund;


    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_carts;
    }

    @Override
    public void initView() {
        cartIds = getIntent().getStringExtra("cartIds");
        titleBarView = $(R.id.titleBar);
        recyclerView = $(R.id.recyclerView);
        rlAddress = $(R.id.rl_address);
        tvName = $(R.id.tv_name);
        tvAddress = $(R.id.tv_address);
        tvAllMoney = $(R.id.tv_all_money);
        tvPush = $(R.id.btn_push);
        etMsg = $(R.id.et_message);
        tvAllGoodsMoney = $(R.id.tv_all_goods_price);
        tvFreeFreight = $(R.id.tv_free_freight);

    }

    @Override
    public void initData() {
        initNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(DataEvent event) {

    }

    /**
     * Uses the default thread mode, so it runs on whichever thread posts the event. Only events
     * that carry an address matter here. It shows tvAddress again, which the empty-address branch
     * of initNet may have hidden, and overwrites addressId so the next submission uses the picked
     * address.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void doSomething(DataEvent event) {
        if (event.address != null) {
            Address addr = event.address;
            addressId = addr.addressId;
            tvAddress.setVisibility(View.VISIBLE);
            tvName.setText("收货人：" + addr.trueName + "  " + addr.mobPhone);
            tvAddress.setText(addr.areaInfo);
        }
    }

    /**
     * The two requests are not ordered against each other. Each callback touches only its own
     * views and fields, so either one may finish first.
     */
    private void initNet() {
        pdc.publicOrder(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<PublicOrder>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(PublicOrder publicOrder, int i) {
                // With no address, the name view gets a fixed placeholder text. The submit handler
                // detects a missing address by comparing against that exact text, so the two
                // strings must stay identical.
                if (LEmptyTool.isNotEmpty(publicOrder) && LEmptyTool.isNotEmpty(publicOrder.addressInfo)) {
                    addressId = publicOrder.addressInfo.addressId;
                    tvName.setText("收货人：" + publicOrder.addressInfo.trueName + "  "
                            + publicOrder.addressInfo.mobPhone);
                    tvAddress.setText("" + publicOrder.addressInfo.areaInfo);
                } else {
                    tvName.setText("点击添加地址");
                    tvAddress.setVisibility(View.GONE);
                }
            }
        });
        pdc.buyCart(HTTP_TASK_TAG, cartIds, new HtGenericsCallback<BuyCartInfo>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(BuyCartInfo bc, int i) {
                buyInfo = bc;
                tvAllMoney.setText("￥" + bc.sum);
                tvFreeFreight.setText("+ ￥" + bc.freightTotal);
                tvAllGoodsMoney.setText("￥" + bc.goodsTotal);
                // The layout manager and adapter are attached only here, so the list stays empty
                // until this response arrives. On error, nothing is listed and buyInfo stays null.
                recyclerView.setLayoutManager(new LinearLayoutManager(BuyCartsActivity.this));
                recyclerView.setAdapter(new RvBuyCartsAdapter(bc.storeCartList));
            }
        });
    }

    @Override
    public void initEvent() {
        // Mirrors onBackPressed. Inside this lambda, super refers to the base class method, so
        // confirming leaves directly and does not reach this screen's confirmation again.
        titleBarView.setLeftIconOnClickListener(v -> {
            if (LEmptyTool.isEmpty(paySn)) {
                PopupOk popupOk = new PopupOk(BuyCartsActivity.this, "提示", "您确定要取消这个订单吗");
                popupOk.showPopupWindow();
                popupOk.setOnOkClickLisenter(() -> super.onBackPressed());
            } else {
                super.onBackPressed();
            }
        });
        // The checks run in a fixed order: existing payment, missing address, missing cart data,
        // then unaccepted no-refund terms. The order is submitted only when all of them pass.
        tvPush.setOnClickListener(v -> {
            if (mPayHelper != null) {
                mPayHelper.show(mPayListener);
                return;
            }
            if (tvName.getText().toString().equals("点击添加地址")) {
                LToast.normal("请添加地址");
                LActivityTool.startActivity(AddressActivity.class);
                return;
            }
            if (buyInfo == null) {
                LToast.normal("数据出错了");
                return;
            }
            // Every non-refundable item's checkbox must be checked. If the list is empty, for
            // example when all items are refundable, the loop passes straight through.
            for (LCheckBox checkBox : checkBoxes){
                if (!checkBox.isChecked()){
                    LToast.normal("要购买该商品，必须先同意不支持退货条款！");
                    return;
                }
            }
            String message = etMsg.getText().toString();
            // Indeterminate and cancelable; each of the two callbacks dismisses it.
            ProgressDialog pd = ProgressDialog.show(BuyCartsActivity.this, "", "请稍候正在提交订单...", true);
            pdc.submitCartsOrder(HTTP_TASK_TAG, cartIds, addressId,  message,
                    new HtGenericsCallback<SubmitOrderCallback>() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogTool.e(TAG, e);
                            LToast.normal(e.getMessage());
                            pd.dismiss();
                        }

                        @Override
                        public void onResponse(SubmitOrderCallback callback, int i) {
                            pd.dismiss();
                            LToast.normal("提交订单成功");
                            tvPush.setText("马上付款");
                            paySn = callback.paySn;
                            // show returns the helper, which is kept so later presses can reopen
                            // payment with the same listener, also stored in mPayListener. The
                            // amount is buyInfo.sum, the same total shown in tvAllMoney.
                            mPayHelper = PayHelper
                                    .get(BuyCartsActivity.this, $(R.id.ll_root), buyInfo.sum, paySn)
                                    .show(mPayListener = new PayHelper.OnPayFinishedListener() {
                                        @Override
                                        public void onSuccess() {
                                            LToast.normal("支付成功");
                                            finish();
                                        }

                                        @Override
                                        public void onError(String error) {
                                            LToast.normal(error);
                                        }
                                    });
                            // Once the order exists, the address and message are locked so the
                            // screen keeps matching what was submitted.
                            rlAddress.setEnabled(false);
                            etMsg.setEnabled(false);
                        }
                    });
        });
        // There is no activity-result handling, so this screen learns of a chosen address only
        // through a DataEvent handled by doSomething.
        rlAddress.setOnClickListener(v -> {
            Intent intent = new Intent(BuyCartsActivity.this, AddressActivity.class);
            intent.putExtra("index", "1");
            startActivity(intent);
        });
    }

    @Override
    public void onBackPressed() {
        // Before an order exists, back asks for confirmation. The lambda's super.onBackPressed
        // runs the base behaviour, not this override, so it does not prompt a second time.
        if (LEmptyTool.isEmpty(paySn)) {
            PopupOk popupOk = new PopupOk(this, "提示", "您确定要取消这个订单吗");
            popupOk.showPopupWindow();
            popupOk.setOnOkClickLisenter(() -> super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible again, for example on return from
        // AddressActivity. The check stops register from being called twice for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only here, so the screen still receives address events while it is
        // stopped behind AddressActivity. The pay helper is then told to destroy, if one was
        // created.
        EventBus.getDefault().unregister(this);
        if (mPayHelper != null) {
            mPayHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The outer list has one row per store, showing its name, its freight and its own vertical
     * list of goods.
     */
    private class RvBuyCartsAdapter extends BaseQuickAdapter<BuyCartInfo.StoreCartListBean, BaseViewHolder> {


        public RvBuyCartsAdapter(@Nullable List<BuyCartInfo.StoreCartListBean> data) {
            super(R.layout.item_buy_carts, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyCartInfo.StoreCartListBean item) {
            helper.setText(R.id.tv_store_name, item.storeName);
            helper.setText(R.id.tv_freight, "运费：￥" + item.freeFreight);
            RecyclerView recyclerView = helper.getView(R.id.recyclerView);
            // A new layout manager and child adapter are set on every bind, because the row may be
            // a recycled view still showing another store's goods.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(new RvBuyCartsChildAdapter(item.goods));

        }
    }

    private class RvBuyCartsChildAdapter extends BaseQuickAdapter<BuyCartInfo.StoreCartListBean.GoodsBean, BaseViewHolder> {


        public RvBuyCartsChildAdapter(@Nullable List<BuyCartInfo.StoreCartListBean.GoodsBean> data) {
            super(R.layout.item_buy_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, BuyCartInfo.StoreCartListBean.GoodsBean item) {
            Glide.with((Activity) mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_goods_img));
            helper.setText(R.id.tv_goods_name, item.goodsName);
            helper.setText(R.id.tv_goods_price, "￥" + item.goodsPrice);
            helper.setText(R.id.tv_count, "x" + item.goodsNum);
            // The no-refund terms row, with its checkbox, is shown only for items that cannot be
            // refunded.
            helper.setVisible(R.id.ll_is_refund, !item.isRefund);
            // Removing first keeps the list correct under recycling. If a holder that showed a
            // non-refundable item is rebound to a refundable one, its checkbox is removed and not
            // added back. If it is rebound to another non-refundable item, the checkbox is added
            // back once, never twice.
            checkBoxes.remove(helper.getView(R.id.checkbox));
            if (!item.isRefund) {
                checkBoxes.add(helper.getView(R.id.checkbox));
            }
        }
    }
}
