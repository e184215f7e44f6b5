/*
 * Edits the current user's avatar, nickname and sex by reading and writing the shared
 * pdc.mCurrentUser object. initData fills the views from that object and builds the three sex
 * options. The title bar's right text sends the nickname and sex code through pdc.updateUserInfo,
 * and copies them back into mCurrentUser only on success. The avatar goes a separate way: the
 * picture selector returns through onActivityResult, the chosen file is shown at once and then
 * uploaded. On success the returned value becomes the avatar and a DataEvent is posted on
 * EventBus.
 */
package com.selvivia.shopping.page.mine.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.view.SexSelectorPop;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zxlapplibrary.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SetUserInfoActivity extends BaseActivity {
    LTitleBarView titleBarView;
    private RelativeLayout rlAvatar;
    private ImageView ivImg;
    private LinearLayout llNick;
    private EditText etNick;
    private LinearLayout llSex;
    private TextView tvSex;

    /**
     * Options handed to SexSelectorPop; their flags 1, 2 and 3 become mSex as strings when picked.
     */
    private List<SexSelectorPop.Sex> mSexList;
    /**
     * Latest picture-selector result; only its first item is read.
     */
    private List<LocalMedia> mediaList;

    /**
     * mSexText is the label shown and passed to the picker, while mSex is the code sent to the
     * server; the picker listener always updates both together.
     */
    private String mSexText;
    private String mSex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_userinfo;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        rlAvatar = $(R.id.rl_avatar);
        ivImg = $(R.id.civ_img);
        llNick = $(R.id.ll_nick);
        etNick = $(R.id.et_nick);
        llSex = $(R.id.ll_sex);
        tvSex = $(R.id.tv_sex);
    }

    @Override
    public void initData() {
        mSexList = new ArrayList<>();
        mSexList.add(new SexSelectorPop.Sex(1, "男"));
        mSexList.add(new SexSelectorPop.Sex(2, "女"));
        mSexList.add(new SexSelectorPop.Sex(3, "保密"));
        // The avatar is loaded only when one is set, otherwise the image view keeps whatever the
        // layout gives it.
        if (!TextUtils.isEmpty(pdc.mCurrentUser.memberAvatar)) {
            GlideApp.with(mContext)
                    .load(pdc.mCurrentUser.memberAvatar)
                    .into(ivImg);
        }
        etNick.setText(pdc.mCurrentUser.nickName);
        // Puts the cursor after the existing nickname; guarded because an empty or null name has
        // nothing to move past.
        if (!TextUtils.isEmpty(pdc.mCurrentUser.nickName)) {
            etNick.setSelection(pdc.mCurrentUser.nickName.length());
        }

        mSex = pdc.mCurrentUser.memberSex;
        // the selector stores "3" for the undisclosed option
        mSexText = "0".equals(mSex) || "3".equals(mSex) ? "保密" : "1".equals(mSex) ? "男" : "女";
        tvSex.setText(mSexText);
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });

        titleBarView.setRightTextOnClickListener(view -> {
            if (!etNick.getText().toString().equals(pdc.mCurrentUser.nickName)) {
                etNick.getText().toString();
            }
            // The local user object is only changed in onResponse, so a failed update leaves
            // mCurrentUser as it was and the screen stays open.
            pdc.updateUserInfo(this, etNick.getText().toString(), mSex, new HtGenericsCallback<Object>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LToast.normal("修改失败");
                }

                @Override
                public void onResponse(Object response, int id) {
                    LToast.normal("修改成功");
                    // Mirrors the saved values into the shared user object so later readers of
                    // pdc.mCurrentUser see them without a reload.
                    pdc.mCurrentUser.nickName = etNick.getText().toString();
                    pdc.mCurrentUser.memberSex = mSex;

                    finish();
                }
            });
        });

        rlAvatar.setOnClickListener(view -> {
            initPicSelector();
        });

        llNick.setOnClickListener(view -> {
            // Making the field focusable in touch mode, requesting focus and forcing soft input
            // visible brings up the keyboard when the whole row is tapped.
            etNick.setFocusable(true);
            etNick.setFocusableInTouchMode(true);
            etNick.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        });

        llSex.setOnClickListener(view -> {
            // A new popup is built on each tap and given the options together with the current
            // label.
            SexSelectorPop sexSelectorPop = new SexSelectorPop(SetUserInfoActivity.this, $(R.id.ll_root), "请选择性别", mSexList, mSexText);
            sexSelectorPop.setOnSelectedListener(sex -> {
                // Example: choosing the third option sets mSex to "3" and the undisclosed label;
                // nothing reaches the server until the right title text is tapped.
                mSex = sex.flag + "";
                mSexText = sex.text;
                tvSex.setText(mSexText);
            });
            sexSelectorPop.toggle();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return a different result code and are ignored, and CHOOSE_REQUEST is
        // the only request code handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST://图片选择结果回调
                    mediaList = PictureSelector.obtainMultipleResult(data);
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    String filePath = mediaList.get(0).getPath();
                    // Index 0 is the single selection because initPicSelector sets both minimum
                    // and maximum to 1. The cropped file replaces the original path only when
                    // isCut reports a crop. Compression is off, so the compressed path is never
                    // used.
                    if (mediaList.get(0).isCut()) {
                        filePath = mediaList.get(0).getCutPath();
                    }
                    // The local file is shown before the upload finishes. If the upload fails the
                    // preview stays, but mCurrentUser keeps its old avatar.
                    GlideApp.with(mContext)
                            .load(filePath)
                            .into(ivImg);
                    pdc.uploadImage(this, new File(filePath), new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            e.printStackTrace();
                            LToast.normal("头像上传失败");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LToast.normal("头像上传成功");
                            // The response string is stored as the avatar address and loaded again
                            // into the image view. The DataEvent lets other EventBus subscribers
                            // refresh from the updated user.
                            pdc.mCurrentUser.memberAvatar = response;
                            GlideApp.with(mContext)
                                    .load(pdc.mCurrentUser.memberAvatar)
                                    .into(ivImg);
                            EventBus.getDefault().post(new DataEvent());
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Opens the gallery for exactly one image, with a camera button and a circular, draggable
     * crop. The result arrives in onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private void initPicSelector() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                .maxSelectNum(1)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀,默认jpeg
                .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径,可不填
                .enableCrop(true)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .glideOverride(600, 800)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(16, 9)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示 true or false
                .isGif(false)// 是否显示gif图片 true or false
                .compressSavePath(LFileTool.getDirName(new File("htmall_img")))//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(true)// 是否圆形裁剪 true or false
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                .openClickSound(false)// 是否开启点击声音 true or false
                .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)//同步true或异步false 压缩 默认同步
                .rotateEnabled(true) // 裁剪是否可旋转图片 true or false
                .scaleEnabled(true)// 裁剪是否可放大缩小图片 true or false
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用 int
                .videoMinSecond(10)// 显示多少秒以内的视频or音频也可适用 int
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

}
