/*
 * Shows the refund or return details of one order and submits the refund request with proof images
 * and a written reason. initData reads the order id and type from the Intent and fetches the
 * details. The response fills in the title, amount, store name and goods list. Tapping one of
 * three image slots whose upload result is still null opens a single-image picker and records the
 * slot in imgType. onActivityResult then previews the image and uploads it, keeping the server's
 * reply in callback1, callback2 or callback3. Submitting needs slot 1 uploaded and a non-empty
 * reason; it joins the uploaded file names with commas and closes the screen on success.
 */
package com.selvivia.shopping.page.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.ReFundInfo;
import com.selvivia.shopping.model.RefundImgCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zxlapplibrary.GlideApp;

import java.io.File;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

//提交退货，退款信息
public class SubmitRefundInfoActivity extends BaseActivity {

    /**
     * Order id read from the "orderId" Intent extra and sent with both the detail request and the
     * submit request.
     */
    private String orderId;
    private LTitleBarView titleBarView;
    private TextView tvStore, tvAllMoney, tvReason;
    private RecyclerView recyclerView;
    private LClearEditText editText;
    private AppCompatImageView iv1, iv2, iv3;
    private FancyButton fb;
    /**
     * Comma-joined file names of the uploaded proof images, rebuilt on each submit tap.
     */
    private String refundPic;
    /**
     * Refund kind from the "type" Intent extra; it is sent to the server and also picks the return
     * or refund wording in the response handler, so it must not be null there.
     */
    private String type;
    private static final String TAG = "SubmitRefundInfoActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_submit_refund;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        tvStore = $(R.id.tv_store);
        recyclerView = $(R.id.recyclerView);
        tvAllMoney = $(R.id.tv_all_money);
        editText = $(R.id.et_refund_reason);
        iv1 = $(R.id.iv_img1);
        iv2 = $(R.id.iv_img2);
        iv3 = $(R.id.iv_img3);
        fb = $(R.id.fb_submit);
        tvReason = $(R.id.tv_reason);
    }

    @Override
    public void initData() {
        // Both extras are read before initNet runs, because the request and its callback use them.
        orderId = getIntent().getStringExtra("orderId");
        type = getIntent().getStringExtra("type");
        initNet();
    }

    private void initNet() {
        // The request is asynchronous, so the views found in initView stay empty until onResponse
        // fills them; on error the failure is only logged and the screen keeps its layout texts.
        pdc.refundInfo(HTTP_TASK_TAG, type, orderId, new HtGenericsCallback<ReFundInfo>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG,e);
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(ReFundInfo reFundInfo, int i) {
                // The return case sets its own title and fixed reason text and labels the amount
                // as a return amount; any other type keeps the layout's title and labels it as a
                // refund amount.
                if (type.equals("退货")) {
                    titleBarView.setTitle("订单退货");
                    tvReason.setText("退货原因：全部退货");
                    tvAllMoney.setText("退货金额：￥" + reFundInfo.order.allowRefundAmount);
                } else {
                    tvAllMoney.setText("退款金额：￥" + reFundInfo.order.allowRefundAmount);
                }
                tvStore.setText(reFundInfo.order.storeName);
                // The layout manager and adapter are set only here, so the goods list stays blank
                // until the detail response arrives.
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setAdapter(new RvAdapter(reFundInfo.goodsList));
            }
        });
    }

    /**
     * Binds each goods entry of the refund details to an item_order_goods row.
     */
    private class RvAdapter extends BaseQuickAdapter<ReFundInfo.GoodsListBean, BaseViewHolder> {
        public RvAdapter(@Nullable List<ReFundInfo.GoodsListBean> data) {
            super(R.layout.item_order_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ReFundInfo.GoodsListBean item) {
            // Loads the goods image into the row's ImageView, then sets name, price with a
            // currency sign and quantity, e.g. goodsNum 2 gives "x 2件".
            GlideApp.with(mContext)
                    .load(item.goodsImg360)
                    .into((ImageView) helper.getView(R.id.iv_goods_img));
            helper.setText(R.id.tv_goods_name, item.goodsName);
            helper.setText(R.id.tv_goods_price, "￥" + item.goodsPrice);
            helper.setText(R.id.tv_count, "x " + item.goodsNum + "件");
        }
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
        fb.setOnClickListener(v -> {
            // Slot 1 is the required proof image: callback1 stays null until its upload succeeds,
            // so a picked but not yet uploaded image still counts as missing.
            if (callback1 == null) {
                LToast.normal("请上传凭证");
            } else {
                String reason = editText.getText().toString();
                if (LEmptyTool.isEmpty(reason)) {
                    LToast.normal("请填写说明");
                } else {
                    // Slots 2 and 3 are optional and appended only when they hold an upload
                    // result, e.g. slot 1 "a.png", slot 2 empty and slot 3 "c.png" give
                    // "a.png,c.png".
                    refundPic = callback1.fileName;
                    if (LEmptyTool.isNotEmpty(callback2)) {
                        refundPic = refundPic + "," + callback2.fileName;
                    }
                    if (LEmptyTool.isNotEmpty(callback3)) {
                        refundPic = refundPic + "," + callback3.fileName;
                    }
                    pdc.submitRefund(HTTP_TASK_TAG, type, orderId, reason, refundPic, new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogTool.e(TAG,e);
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            // Tells DataEvent subscribers that refund data changed, shows a
                            // success toast and closes this screen; on error the toast shows the
                            // exception message and the screen stays open.
                            EventBus.getDefault().post(new DataEvent("refundUpdate"));
                            LToast.normal("提交成功");
                            finish();
                        }
                    });
                }
            }
        });

        // A slot that already holds an upload result ignores taps, so its image cannot be
        // replaced.
        iv1.setOnClickListener(v -> {
            if (callback1 == null) {
                initPicSelector();
                // The picker result comes back later through onActivityResult, so imgType is
                // already set when that result is handled.
                imgType = 1;
            }
        });
        iv2.setOnClickListener(v -> {
            if (callback2 == null) {
                initPicSelector();
                imgType = 2;
            }
        });
        iv3.setOnClickListener(v -> {
            if (callback3 == null) {
                initPicSelector();
                imgType = 3;
            }
        });

    }

    /**
     * Server replies for the three uploaded images; each stays null until its slot's upload
     * succeeds, and only fileName is read from them when submitting.
     */
    private RefundImgCallback callback1, callback2, callback3;
    // image slot (1-3) that the next picker result belongs to
    private int imgType = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, leaving every slot unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // The picker allows exactly one image, so the first entry is the pick; when
                    // the user cropped it, the cropped file is used for both preview and upload.
                    String picPath = selectList.get(0).getPath();
                    if (selectList.get(0).isCut()) {
                        picPath = selectList.get(0).getCutPath();
                    }
                    // imgType routes the image to the slot that opened the picker; its value stays
                    // from the last tap and is not reset afterwards.
                    switch (imgType) {
                        case 1:
                            GlideApp.with(mContext).load(picPath).into(iv1);
                            // The preview shows at once, but the slot counts as filled only once
                            // this upload answers; on failure callback1 stays null and the slot
                            // can be tapped again.
                            pdc.uploadRefundImg(this, new File(picPath), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback refundImgCallback, int i) {
                                    callback1 = refundImgCallback;
                                }
                            });
                            break;
                        case 2:
                            GlideApp.with(mContext).load(picPath).into(iv2);
                            // Same as slot 1, storing the reply in callback2.
                            pdc.uploadRefundImg(this, new File(picPath), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback refundImgCallback, int i) {
                                    callback2 = refundImgCallback;
                                }
                            });
                            break;
                        case 3:
                            GlideApp.with(mContext).load(picPath).into(iv3);
                            // Same as slot 1, storing the reply in callback3.
                            pdc.uploadRefundImg(this, new File(picPath), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int i) {
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback refundImgCallback, int i) {
                                    callback3 = refundImgCallback;
                                }
                            });
                            break;
                    }

                    break;
            }
        }
    }

    /**
     * Opens the gallery for one image with the camera option, free-style cropping at a starting
     * 3:4 ratio, rotate and scale enabled and compression off. The result comes back to
     * onActivityResult under CHOOSE_REQUEST.
     */
    private void initPicSelector() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .imageFormat(".png").isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(true)
                .compress(false)
                .glideOverride(600, 800)
                .withAspectRatio(3, 4)
                .hideBottomControls(true)
                .isGif(false)
                .compressSavePath(LFileTool.getDirName(new File("htmall_img")))
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .rotateEnabled(true)
                .scaleEnabled(true)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
