/*
 * Shows the details of one refund, chosen by the "id" intent extra. initData requests the refund
 * detail; the response fills the text fields, including seller and admin states and messages, and
 * puts the refund's images in a four-column grid through the inner adapter. Errors are only
 * logged, so on failure the fields keep their layout defaults.
 */
package com.selvivia.shopping.page.order;

import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.RefundDetail;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

import okhttp3.Call;

public class RefundDetailActivity extends BaseActivity {
    private static final String TAG = "RefundDetailActivity";
    private LTitleBarView titleBarView;
    private TextView tvRefundSn;
    private TextView tvReasonInfo;
    private TextView tvRefundAmount;
    private TextView tvBuyerMessage;
    private TextView tvSellerState;
    private TextView tvSellerMessage;
    private TextView tvAdminState;
    private TextView tvAdminMessage;
    private RecyclerView recyclerView;

    /**
     * Taken from the "id" intent extra and sent as the only key of the detail request.
     */
    private String refundId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_redund_detail;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        tvRefundSn = $(R.id.tv_refund_sn);
        tvReasonInfo = $(R.id.tv_reason_info);
        tvRefundAmount = $(R.id.tv_refund_amount);
        tvBuyerMessage = $(R.id.tv_buyer_message);
        tvSellerState = $(R.id.tv_seller_state);
        tvSellerMessage = $(R.id.tv_seller_message);
        tvAdminState = $(R.id.tv_admin_state);
        tvAdminMessage = $(R.id.tv_admin_message);
        recyclerView = $(R.id.recyclerView);
    }

    @Override
    public void initData() {
        refundId = getIntent().getStringExtra("id");
        // All views are filled inside the response callback, so nothing is shown until the request
        // returns.
        pdc.refundDetail(HTTP_TASK_TAG, refundId, new HtGenericsCallback<RefundDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged; no message reaches the user and the screen
                // stays unfilled.
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(RefundDetail rd, int id) {
                tvRefundSn.setText(rd.refund.refundSn);
                tvReasonInfo.setText(rd.refund.reasonInfo);
                // The amount is shown as received, after a yuan sign, e.g. "120.00" becomes
                // "￥120.00".
                tvRefundAmount.setText("￥" + rd.refund.refundAmount);
                tvBuyerMessage.setText(rd.refund.buyerMessage);
                tvSellerState.setText(rd.refund.sellerState);
                tvSellerMessage.setText(rd.refund.sellerMessage);
                tvAdminState.setText(rd.refund.adminState);
                tvAdminMessage.setText(rd.refund.adminMessage);

                // The layout manager and adapter are built only once the picture list has arrived,
                // laying the images out four per row.
                recyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
                RvImgAdapter rvImgAdapter = new RvImgAdapter(rd.picList);
                recyclerView.setAdapter(rvImgAdapter);
                rvImgAdapter.setOnItemClickListener((adapter, view, position) -> {
                });
            }
        });

    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener((v) -> {
            finish();
        });
    }

    /**
     * Binds each image URL string to one item_img cell.
     */
    private class RvImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public RvImgAdapter(@Nullable List<String> data) {
            super(R.layout.item_img, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            // Loads the URL with the app's Glide wrapper into the cell's image view.
            GlideApp.with(mContext).load(item).into(((ImageView) helper.getView(R.id.iv_img)));
        }
    }
}
