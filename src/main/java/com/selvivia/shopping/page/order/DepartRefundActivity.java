/*
 * Shows a refund request form for one order item and sends the request. initData reads the order
 * and goods ids from the Intent and loads the form, which fills the goods summary and the reason
 * spinner and stores the result in mRefund. Each of the three image slots opens a single-image
 * picker; onActivityResult previews the chosen image in the slot that imgType names and uploads
 * it, and keeps the upload result in that slot's callback field. On submit, the chosen reason and
 * the uploaded file names are sent, and on success an event is posted and the screen closes.
 */
package com.selvivia.shopping.page.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.DepartRefund;
import com.selvivia.shopping.model.RefundImgCallback;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LUrlControl;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zxlapplibrary.GlideApp;

import java.io.File;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.greenrobot.eventbus.EventBus;

public class DepartRefundActivity extends BaseActivity {
    private static final String TAG = "DepartRefundActivity";
    private  LTitleBarView titleBarView;
    private ImageView ivGoodsImg;
    private TextView tvGoodsName,tvGoodsPrice,tvCount,tvAmount;
    private  NiceSpinner niceSpinner;
    private EditText etReason;
    private ImageView iv1,iv2,iv3;
    private   FancyButton  fbSubmit;

    /**
     * Reasons from the loaded form, in the same order as the spinner entries, so the spinner's
     * selected index picks one directly.
     */
    private List<DepartRefund.ReasonListBean> reasonList;
    /**
     * Stays null until the form request succeeds; submit checks it to refuse sending before the
     * form has loaded.
     */
    private DepartRefund mRefund;
    private String orderId;
    private  DepartRefund.ReasonListBean reason;
    /**
     * Which image slot (1 to 3) the current picker result belongs to; the starting -1 matches no
     * slot in onActivityResult.
     */
    private int imgType=-1;
    /**
     * Server results of the per-slot uploads; a non-null value blocks further picks for that slot
     * and adds its file name to the request.
     */
    private RefundImgCallback callback1,callback2,callback3;
    private String goodsId;
    /**
     * Comma-joined upload file names, rebuilt on every submit.
     */
    private String refundPic;

    @Override
    public int getLayoutId() {
        return R.layout.activity_depart_refund;
    }

    @Override
    public void initView() {

        titleBarView = $(R.id.titleBar);
        ivGoodsImg = $(R.id.iv_goods_img);
        tvGoodsName = $(R.id.tv_goods_name);
        tvGoodsPrice = $(R.id.tv_goods_price);
        tvCount = $(R.id.tv_count);
        tvAmount = $(R.id.tv_order_amount);

        niceSpinner = $(R.id.niceSpinner);
        etReason = $(R.id.et_reason);

        iv1 = $(R.id.iv_img1);
        iv2 = $(R.id.iv_img2);
        iv3 = $(R.id.iv_img3);
        fbSubmit = $(R.id.fb_submit);

    }

    @Override
    public void initData() {

        // Both ids come from the caller's Intent and are sent unchanged to the form request and
        // the submit request.
        orderId = getIntent().getStringExtra("orderId");
        goodsId = getIntent().getStringExtra("goodsId");

        initNet();
    }

    /**
     * Loads the refund form for this order item. A missing current user sends an empty member_id.
     */
    private void initNet() {
        OkHttpUtils.get()
                .url(LUrlControl.url("api/Returns/return_form"))
                .tag(this)
                .addParams("member_id",pdc.mCurrentUser==null?"":pdc.mCurrentUser.memberId)
                .addParams("order_id",orderId)
                .addParams("order_goods_id",goodsId)
                .build()
                .execute(new HtGenericsCallback<DepartRefund>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the form stays empty and mRefund stays null, so submit shows
                        // the error toast.
                        LogTool.e(TAG,e);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(DepartRefund dr, int id) {

                        mRefund = dr;

                        reasonList = dr.reasonList;

                        //图片
                        GlideApp.with(mContext)
                                .load(dr.goods.goodsImg360)
                                .into(ivGoodsImg);
                        //spinner
                        niceSpinner.attachDataSource(dr.reasonList);
                        //商品
                        tvGoodsName.setText(dr.goods.goodsName);
                        // The prices and the count are prefixed but not formatted; for example,
                        // goodsPrice 59.00 and goodsNum 2 show as "￥59.00" and "x2".
                        tvGoodsPrice.setText("￥"+dr.goods.goodsPrice);
                        tvCount.setText("x"+dr.goods.goodsNum);

                        tvAmount.setText("￥"+dr.order.orderAmount);
                    }
                });
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v->finish());

        // A slot opens the picker only while it has no upload result; once its upload succeeds,
        // taps on it do nothing.
        iv1.setOnClickListener(v->{
            if (callback1==null){
                initPicSelector();
                // Set after the picker is launched, which still works because the result only
                // arrives later in onActivityResult.
                imgType=1;
            }
        });
        iv2.setOnClickListener(v->{
            if (callback2==null){
                initPicSelector();
                imgType=2;
            }
        });
        iv3.setOnClickListener(v-> {
            if (callback3==null) {
                initPicSelector();
                imgType=3;
            }
        });

        fbSubmit.setOnClickListener(v -> {

            if (LEmptyTool.isEmpty(mRefund)){
                LToast.normal("数据出错，请重试");
            }else {

                if (LEmptyTool.isNotEmpty(reasonList)){
                    // A reason is only picked when the list has entries; otherwise reason keeps
                    // its earlier value, which is null on the first submit.
                    reason = reasonList.get(niceSpinner.getSelectedIndex());
                }
                if (LEmptyTool.isEmpty(reason)){
                    LToast.normal("数据出错，请重试");
                }else {

                    // 每次提交重新拼接已上传图片名，逗号分隔
                    refundPic = null;
                    // Joins the names of the uploaded slots in slot order and skips empty slots;
                    // for example, slot 1 "a.png" and slot 3 "c.png" give "a.png,c.png".
                    if (LEmptyTool.isNotEmpty(callback1)){
                        refundPic = callback1.fileName;
                    }
                    if (LEmptyTool.isNotEmpty(callback2)){
                        refundPic = refundPic == null ? callback2.fileName : refundPic + ","+callback2.fileName;
                    }
                    if (LEmptyTool.isNotEmpty(callback3)){
                        refundPic = refundPic == null ? callback3.fileName : refundPic + ","+callback3.fileName;
                    }

                    // When no image was uploaded, an empty string is sent in place of null.
                    pdc.addDepartRefund(HTTP_TASK_TAG,orderId,mRefund.goods.orderGoodsId,
                            reason.reasonId,refundPic==null?"":refundPic,"2",
                            etReason.getText().toString(), new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogTool.e(TAG,e);
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(String s, int id) {
                                    // Lets subscribers of the "refundUpdate" event refresh before
                                    // this screen closes.
                                    EventBus.getDefault().post(new DataEvent("refundUpdate"));
                                    LToast.normal("申请成功");
                                    finish();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored, so the slot keeps its earlier
        // state.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);

                    // The picker is set to exactly one image, so only the first entry is read.
                    String path = mediaList.get(0).getPath();
                    //如果裁剪了图片
                    if (mediaList.get(0).isCut()) {
                        // With cropping enabled, the cropped file is used whenever a crop was
                        // made, so both the preview and the upload use the cropped image.
                        path = mediaList.get(0).getCutPath();
                    }
                    switch (imgType){
                        case 1:
                            // The local file is shown at once, before the upload finishes.
                            GlideApp.with(mContext)
                                    .load(path)
                                    .into(iv1);

                            //上传
                            pdc.uploadRefundImg(this, new File(path), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    // On failure the slot's callback stays null, so the user can
                                    // tap the slot and pick again, though the preview still shows
                                    // the failed image.
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback back1, int id) {
                                    // Storing the result both locks slot 1 and makes its file name
                                    // part of the next submit.
                                    callback1=back1;
                                }
                            });

                            break;
                        case 2:
                            GlideApp.with(mContext)
                                    .load(path)
                                    .into(iv2);

                            //上传
                            pdc.uploadRefundImg(this, new File(path), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback back2, int id) {
                                    callback2=back2;
                                }
                            });
                            break;
                        case 3:
                            GlideApp.with(mContext)
                                    .load(path)
                                    .into(iv3);

                            //上传
                            pdc.uploadRefundImg(this, new File(path), new HtGenericsCallback<RefundImgCallback>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    e.printStackTrace();
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(RefundImgCallback back3, int id) {

                                    callback3=back3;
                                }
                            });
                            break;
                    }
                    break;
            }
        }
    }

    private void initPicSelector() {
        // Opens the gallery for one image with cropping and no compression, and delivers the pick
        // to onActivityResult under CHOOSE_REQUEST.
        PictureSelector
                .create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部类型.ofAll(), 图片.ofImage(), 视频.ofVideo(), 音频.ofAudio()

                .theme(R.style.picture_default_style)//主题样式

                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false)// 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(600, 800)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(3, 4)// int 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .compressSavePath(LFileTool.getDirName(new File("htmall_img")))//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步或异步压缩
                .rotateEnabled(true)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(15)//显示多少秒以内的视频
                .videoMinSecond(10)//显示多少秒以上的视频
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

}
