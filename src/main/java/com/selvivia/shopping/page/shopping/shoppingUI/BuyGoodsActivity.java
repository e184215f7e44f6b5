/*
 * Runs checkout for a single product, taking the goods id and quantity from the "goodsId" and
 * "num" intent extras. initData starts two independent requests: buyNow fills the product row, the
 * totals and buyInfo, and publicOrder fills the default address and addressId. An address chosen
 * in AddressActivity arrives as an EventBus DataEvent and replaces addressId. The submit button
 * places the order once and stores paySn and a PayHelper; after that it only reopens payment, and
 * while paySn is empty, leaving the screen asks for confirmation.
 */
package com.selvivia.shopping.page.shopping.shoppingUI;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.PayHelper;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.BuyInfo;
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
import com.zxl.zxlapplibrary.GlideApp;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 购买商品
 */
public class BuyGoodsActivity extends BaseActivity {
    private static final String TAG = "BuyGoodsActivity";
    private LTitleBarView titleBarView;
    private RecyclerView recyclerView;
    private LClearEditText etMessage;
    private RelativeLayout rlAddress;
    private TextView tvName;
    private TextView tvAddress;
    private TextView tvStore;
    private TextView tvAllMoney;
    private TextView tvPush;
    private ImageView goodsImg;
    private TextView tvGoodsName;
    private TextView tvPrices;
    private TextView tvGoodsNum;
    /**
     * Both this and goodsNum are sent unchanged to buyNow and submitGoodsOrder, so the quoted
     * totals and the placed order use the same product and quantity.
     */
    private String goodsId;
    private String goodsNum;
    private LClearEditText etMsg;
    /**
     * Set by the default-address response or by a later DataEvent, whichever arrives last; it is
     * null if neither supplied an address.
     */
    private String addressId;
    /**
     * Null until buyNow succeeds. If that request fails it stays null and submission is refused.
     */
    private BuyInfo buyInfo;
    /**
     * Non-null only after a successful submission, which turns later button presses into reopening
     * payment.
     */
    private PayHelper mPayHelper;
    private PayHelper.OnPayFinishedListener mPayListener;
    /**
     * Empty until submission succeeds. While it is empty, both back paths ask for confirmation.
     */
    private String paySn;
    private TextView tvAllGoodsPrice;
    private TextView tvFreeFreight;
    /**
     * Made visible only when the product is not refundable. The checkbox inside it must then be
     * checked before submitting.
     */
    private LinearLayout llIsRefund;
    private LCheckBox mCheckBox;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_goods;
    }

    @Override
    public void initView() {
        goodsId = getIntent().getStringExtra("goodsId");
        goodsNum = getIntent().getStringExtra("num");
        titleBarView = $(R.id.titleBar);
        recyclerView = $(R.id.recyclerView);
        rlAddress = $(R.id.rl_address);
        tvName = $(R.id.tv_name);
        tvAddress = $(R.id.tv_address);
        tvStore = $(R.id.tv_store_name);
        tvAllMoney = $(R.id.tv_all_money);
        tvPush = $(R.id.btn_push);
        goodsImg = $(R.id.iv_goods_img);
        tvGoodsName = $(R.id.tv_goods_name);
        tvPrices = $(R.id.tv_goods_price);
        tvGoodsNum = $(R.id.tv_count);
        etMsg = $(R.id.et_message);
        tvAllGoodsPrice = $(R.id.tv_all_goods_price);
        tvFreeFreight = $(R.id.tv_free_freight);
        llIsRefund = $(R.id.ll_is_refund);
        mCheckBox = $(R.id.checkbox);


    }

    @Override
    public void initData() {
        initNet();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgEvent(DataEvent event) {

    }

    /**
     * Uses the default thread mode, so it runs on whichever thread posts the event. It shows
     * tvAddress again, which may have been hidden when no default address existed, and overwrites
     * addressId for the next submission.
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
     * The two requests are not ordered against each other, and each callback updates only its own
     * views and fields.
     */
    private void initNet() {
        pdc.buyNow(HTTP_TASK_TAG, goodsId, goodsNum, new HtGenericsCallback<BuyInfo>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(BuyInfo bi, int i) {
                buyInfo = bi;
                // sum goes to the amount-to-pay view and later to PayHelper, while freight is
                // shown separately as an added charge.
                GlideApp.with(BuyGoodsActivity.this).load(bi.buyGoods.goodsImage).into(goodsImg);
                tvGoodsName.setText(bi.buyGoods.goodsName);
                tvPrices.setText("￥" + bi.buyGoods.goodsPrice);
                tvAllMoney.setText("￥" + bi.sum);
                tvGoodsNum.setText(bi.buyGoods.goodsNum + "件");
                tvAllGoodsPrice.setText("￥" + bi.buyGoods.goodsPrice);
                tvFreeFreight.setText("+ ￥" + bi.freight);
                // Only the not-refundable case changes visibility; nothing here hides the row
                // again.
                if (!bi.buyGoods.isRefund){
                    llIsRefund.setVisibility(View.VISIBLE);
                }

            }
        });
        pdc.publicOrder(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<PublicOrder>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(PublicOrder publicOrder, int i) {

                // The placeholder text set in the else branch is what the submit handler compares
                // against to detect a missing address, so the two strings must stay identical.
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
    }

    @Override
    public void onBackPressed() {

        // Before an order exists, back asks for confirmation. The lambda's super.onBackPressed
        // runs the base behaviour, not this override, so it does not prompt again.
        if (LEmptyTool.isEmpty(paySn)) {
            PopupOk popupOk = new PopupOk(this, "提示", "您确定要取消这个订单吗");
            popupOk.showPopupWindow();
            popupOk.setOnOkClickLisenter(() -> super.onBackPressed());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void initEvent() {
        // Same rule as onBackPressed. In this lambda, super also resolves to the base class
        // method, so confirming exits directly.
        titleBarView.setLeftIconOnClickListener(v -> {
            if (LEmptyTool.isEmpty(paySn)) {
                PopupOk popupOk = new PopupOk(BuyGoodsActivity.this, "提示", "您确定要取消这个订单吗");
                popupOk.showPopupWindow();
                popupOk.setOnOkClickLisenter(() -> super.onBackPressed());
            } else {
                super.onBackPressed();
            }
        });
        // The checks run in a fixed order: existing payment, missing address, missing product
        // data, then unaccepted no-refund terms. The order is placed only when all of them pass.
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
            // The checkbox matters only for a non-refundable product, which is the same case in
            // which llIsRefund was made visible.
            if (!buyInfo.buyGoods.isRefund){
                if (!mCheckBox.isChecked()){
                    LToast.normal("要购买该商品，必须先同意不支持退货条款！");
                    return;
                }
            }
            ProgressDialog pd = ProgressDialog.show(BuyGoodsActivity.this, "", "请稍候正在提交订单...", true);
            // Sends the member id along with the goods id, quantity, address and the message text
            // read at the moment of submission.
            pdc.submitGoodsOrder(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, goodsId, goodsNum,
                    addressId, etMsg.getText().toString(), new HtGenericsCallback<SubmitOrderCallback>() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogTool.e(TAG, e);
                            pd.dismiss();
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(SubmitOrderCallback callback, int i) {
                            pd.dismiss();
                            LToast.normal("提交订单成功");
                            tvPush.setText("马上付款");
                            paySn = callback.paySn;
                            // show returns the helper, which is kept with its listener in
                            // mPayListener so later presses reopen payment for the same paySn and
                            // buyInfo.sum.
                            mPayHelper = PayHelper
                                    .get(BuyGoodsActivity.this, $(R.id.ll_root), buyInfo.sum, paySn)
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
        // There is no activity-result handling, so a chosen address reaches this screen only
        // through a DataEvent handled by doSomething.
        rlAddress.setOnClickListener(v -> {
            Intent intent = new Intent(BuyGoodsActivity.this, AddressActivity.class);
            intent.putExtra("index", "1");
            startActivity(intent);
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again on return from AddressActivity, and the check stops a second register
        // call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering happens only here, so address events still arrive while the screen is
        // stopped; the pay helper, if one was created, is then told to destroy.
        EventBus.getDefault().unregister(this);
        if (mPayHelper != null) {
            mPayHelper.onDestroy();
        }
        super.onDestroy();
    }
}
