/*
 * Lets the user add a follow-up review to goods that already has a first comment. initData fetches
 * the first comment by order and goods id and fills the goods image, name, rating, text and an
 * image grid from its first CommentGoods entry. That response is stored in mComment, and post
 * needs it for the first comment's gevalId. Submitting follows the same path as the first review:
 * upload the picked photos if any, then post the upload response, or an empty string with no
 * photos. Success broadcasts an order update and closes the screen.
 */
package com.selvivia.shopping.page.order;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.PostedComment;
import com.selvivia.shopping.page.mine.adapter.RvMultiImgAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class PostCommentAgainActivity extends BaseActivity {

    private LTitleBarView tbTitle;
    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvContent;    // 初次评论
    private MaterialRatingBar mrbStars;  // 商品星级
    private NineGridView ngvImg;  // 初次评论图片
    private EditText etContent;   // 二次评论
    private RecyclerView rvPhotos;

    /**
     * Both ids are read from the intent in initData and used twice: once to load the first comment
     * and again when posting the follow-up.
     */
    private String mOrderId;
    private String mGoodsId;
    private RvMultiImgAdapter<String> mAdapter;
    /**
     * Paths of photos picked for the follow-up. The list object is shared with mAdapter, so it is
     * changed in place and each change is followed by a notify call.
     */
    private final List<String> mPathList = new ArrayList<>();

    /**
     * Set only by the load callback in initData; it stays null until that request succeeds, and
     * post refuses to send before then.
     */
    private PostedComment mComment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_post_comment_again;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
        ivLogo = $(R.id.iv_logo);
        tvName = $(R.id.tv_name);
        tvContent = $(R.id.tv_content);
        mrbStars = $(R.id.mrb_goods_stars);
        ngvImg = $(R.id.ngv_img);
        etContent = $(R.id.et_content_again);
        rvPhotos = $(R.id.rv_photos_again);


        // Only the layout manager is set here; the photo adapter and its divider are attached in
        // initData.
        rvPhotos.setLayoutManager(new GridLayoutManager(this, 5));
    }

    @Override
    public void initData() {
        mOrderId = getIntent().getStringExtra("order_id");
        mGoodsId = getIntent().getStringExtra("goods_id");
        // The first comment is fetched asynchronously. Until the response arrives, the header,
        // rating and first comment views keep their layout defaults.
        pdc.loadComment(HTTP_TASK_TAG, mOrderId, mGoodsId, new HtGenericsCallback<PostedComment>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LToast.normal(e.getMessage());
            }

            @Override
            public void onResponse(PostedComment pc, int id) {
                mComment = pc;
                if (mComment != null && mComment.commentGoods != null && mComment.commentGoods.size() > 0) {
                    // Only the first CommentGoods entry is used, both for display here and for its
                    // gevalId in post.
                    PostedComment.CommentGoods goods = mComment.commentGoods.get(0);
                    Glide.with(PostCommentAgainActivity.this).load(goods.gevalGoodsimage).into(ivLogo);
                    tvName.setText(goods.gevalGoodsname);
                    // The score comes as a string and is parsed. Example: "4.5" gives 4.5f; a null
                    // or empty string gives 0.
                    mrbStars.setRating(!TextUtils.isEmpty(goods.gevalScores) ? Float.valueOf(goods.gevalScores) : 0f);
                    tvContent.setText(goods.gevalContent);
                    // The nine-grid is shown only when the first comment has images, and each URL
                    // is used as both thumbnail and full-size image for the click preview.
                    if (goods.gevalImage != null && goods.gevalImage.size() > 0) {
                        ngvImg.setVisibility(View.VISIBLE);
                        ArrayList<ImageInfo> imgList = new ArrayList<>();
                        for (String url : goods.gevalImage) {
                            ImageInfo info = new ImageInfo();
                            info.setThumbnailUrl(url);
                            info.setBigImageUrl(url);
                            imgList.add(info);
                        }
                        ngvImg.setAdapter(new NineGridViewClickAdapter(PostCommentAgainActivity.this, imgList));
                    } else {
                        ngvImg.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Same photo grid behaviour as the first review screen. After a delete, the items from the
        // removed position onward are rebound, e.g. 3 photos, delete index 0, then 2 items from 0
        // are refreshed.
        mAdapter = new RvMultiImgAdapter<>(mPathList, 10);
        mAdapter.setOnSelectClickListener(() -> {
            selectImgs();
        });
        mAdapter.setOnDeleteListener((position) -> {
            mPathList.remove(position);
            mAdapter.notifyItemRemoved(position);
            mAdapter.notifyItemRangeChanged(position, mPathList.size() - position);
        });
        rvPhotos.setAdapter(mAdapter);
        rvPhotos.addItemDecoration(new RvDivider.Builder(this).color(Color.TRANSPARENT).widthDp(2).build());

    }

    @Override
    public void initEvent() {
        tbTitle.setLeftIconOnClickListener((v) -> finish());
        tbTitle.setRightTextOnClickListener((view) -> {
            // No photos posts straight away with an empty image value; otherwise all paths are
            // uploaded together and post receives the response string.
            if (mPathList == null || mPathList.size() == 0) {
                post("");
            } else {
                List<File> fileList = new ArrayList<>();
                for (String path : mPathList) {
                    fileList.add(new File(path));
                }
                pdc.uploadImageList(this, fileList, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An upload failure shows a fixed message, and the follow-up is not
                        // posted.
                        LToast.normal("图片上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        post(response);
                    }
                });
            }
        });
    }


    private void post(String imgs) {
        // Without a loaded first comment there is no gevalId to attach the follow-up to, so the
        // user is told the first review could not be fetched and nothing is sent.
        if (mComment == null || mComment.commentGoods == null || mComment.commentGoods.size() == 0) {
            LToast.normal("首次评价信息获取失败");
            return;
        }
        // The follow-up is sent with the order id, goods id, the first comment's gevalId, the
        // trimmed text and the image value; unlike the first review, no ratings are sent.
        pdc.postCommentAgain(this, mOrderId, mGoodsId, mComment.commentGoods.get(0).gevalId,
                etContent.getText().toString().trim(), imgs, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LToast.normal("评论保存成功");
                        // Subscribers receive "orderUpdate" so they can refresh before this screen
                        // closes.
                        EventBus.getDefault().post(new DataEvent("orderUpdate"));
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful picker result. The new selection replaces the earlier list
        // with the compressed paths, which exist because the picker compresses images.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> mediaList = PictureSelector.obtainMultipleResult(data);
                    mPathList.clear();
                    if (mediaList != null) {
                        for (LocalMedia lm : mediaList) {
                            mPathList.add(lm.getCompressPath());
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Same picker setup as the first review screen: multi-select images with camera, compression
     * on, result returned under PictureConfig.CHOOSE_REQUEST to onActivityResult.
     */
    private void selectImgs() {
        PictureSelector.create(mContext)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)// 主题样式设置
                .maxSelectNum(10)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击缩放效果
                .sizeMultiplier(0.5F)// glide 加载图片大小
                .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                .enableCrop(false)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(600, 800)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(16, 9)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示uCrop工具栏，默认不显示
                .isGif(false)// 是否显示gif图片
                .compressSavePath(LFileTool.getDirName(new File("htmall_img")))//压缩图片保存地址
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步压缩
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .videoMaxSecond(15)// 显示多少秒以内的视频or音频
                .videoMinSecond(10)// 显示多少秒以上的视频or音频
                .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
    }
}
