/*
 * Edits an existing circle's introduction, notice and optional cover image. The circle id comes
 * from the launching intent in initData. Tapping the cover opens a single-image picker with 16:9
 * cropping, and onActivityResult stores the chosen path in mImgPath and previews it. Submit checks
 * both text fields, then sends them with the id and an optional cover file through
 * pdc.updateCircle. On success it shows a toast, posts a circleSettings DataEvent and closes; on
 * error it shows the exception message and stays open.
 */
package com.selvivia.shopping.page.circle.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zxlapplibrary.GlideApp;

import java.io.File;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 圈子管理页
 */

public class CircleManagementActivity extends BaseActivity{

    private LTitleBarView tbTitle;
    private EditText etIntro;
    private EditText etNotice;
    private ImageView ivImg;
    private TextView tvSubmit;

    /**
     * Local path of the picked cover, or the cropped file when cropping happened; it stays null
     * until an image is chosen, and then the submit sends no file.
     */
    private String mImgPath;
    /**
     * Id of the circle being edited, read from the circle_id extra; it is null if the launcher
     * supplied none, and is passed unchanged to the update request.
     */
    private String mCircleId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_circle_management;
    }

    @Override
    public void initView() {
        // Views are bound here because the listeners registered in initEvent dereference these
        // fields.
        tbTitle = $(R.id.tb_title);
        etIntro = $(R.id.et_intro);
        etNotice = $(R.id.et_notice);
        ivImg = $(R.id.iv_img);
        tvSubmit = $(R.id.tv_submit);
    }

    @Override
    public void initData() {
        mCircleId = getIntent().getStringExtra("circle_id");
    }

    @Override
    public void initEvent() {
        // 返回
        tbTitle.setLeftIconOnClickListener(v -> finish());

        // 圈子封面
        ivImg.setOnClickListener(v -> {
            // The picked image is not returned here; it arrives later in onActivityResult under
            // PictureConfig.CHOOSE_REQUEST, the request code given to forResult below.
            PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式设置
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(true)// 是否裁剪
                .compress(false)// 是否压缩
                .glideOverride(600, 800)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(16, 9)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .compressSavePath(LFileTool.getDirName(new File("htmall_img")))//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到下一张)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true)// 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(15)// 显示多少秒以内的视频
                .videoMinSecond(10)// 显示多少秒以上的视频
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult
        });

        // 提交
        tvSubmit.setOnClickListener(v -> {
            // Trimming makes whitespace-only input count as empty, and the checks run in order, so
            // with both fields blank only the introduction message is shown.
            String intro =  etIntro.getText().toString().trim();
            String notice = etNotice.getText().toString().trim();
            if (TextUtils.isEmpty(intro)){
                LToast.normal("圈子简介不能为空");
            } else if (TextUtils.isEmpty(notice)){
                LToast.normal("圈子公告不能为空");
            } else {
                // A null or empty mImgPath becomes a null file, so the cover is left out when no
                // image was picked; a picked path is wrapped as a File.
                pdc.updateCircle(HTTP_TASK_TAG, mCircleId, intro, notice,
                    TextUtils.isEmpty(mImgPath) ? null : new File(mImgPath),
                    new HtGenericsCallback<String>(){
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(String data, int id) {
                            LToast.normal("设置成功");
                            // Posted before finishing so any subscriber listening for
                            // circleSettings can refresh.
                            EventBus.getDefault().post(new DataEvent("circleSettings"));
                            finish();
                        }
                    });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves mImgPath and the preview unchanged.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                    // In single selection mode the first entry is the chosen image; its original
                    // path is taken first and then replaced by the crop output when isCut reports
                    // that the image was cropped.
                    mImgPath = result.get(0).getPath();
                    if (result.get(0).isCut()){
                        mImgPath = result.get(0).getCutPath();
                    }
                    // The preview loads the same path that the submit will upload.
                    GlideApp.with(mContext).load(mImgPath).into(ivImg);
                    break;
                default:
                    break;
            }
        }
    }
}
