/*
 * Lets the user write a topic, with up to nine picked images, for the circle whose id arrives as
 * the "circle_id" extra. On submit the title and body must be non-empty. With no images the topic
 * is posted at once with an empty file-id string; otherwise the image files are uploaded first and
 * the string the upload returns is passed on as the file ids. A successful post broadcasts a
 * "postTopic" DataEvent and closes the screen. Picked images come back through onActivityResult as
 * compressed paths that replace mPathList, which the grid adapter reads directly.
 */
package com.selvivia.shopping.page.circle.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.adapter.RvMultiImgAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.zxl.zlibrary.tool.LFileTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 发布话题
 */
public class PostTopicActivity extends BaseActivity {

	private LTitleBarView     tbTitle;
	private EditText          etName;
	private EditText          etContent;
	private TextView          tvSubmit;
	private RecyclerView      rvImg;
	private String mCircleId;
	/**
	 * Holds the local file paths of the chosen images; the adapter reads this same list, so each
	 * change must be followed by a notify call.
	 */
	private final List<String> mPathList = new ArrayList<>();
	private RvMultiImgAdapter<String> mAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_post_topic;
	}

	@Override
	public void initView() {
		tbTitle = $(R.id.tb_title);
		etName = $(R.id.et_name);
		etContent = $(R.id.et_content);
		rvImg = $(R.id.rv_img);
		tvSubmit = $(R.id.tv_submit);
		rvImg.setLayoutManager(new GridLayoutManager(this,4));
	}

	@Override
	public void initData() {
		mCircleId = getIntent().getStringExtra("circle_id");
		// The adapter keeps this reference to mPathList; the 9 matches the picker's maxSelectNum.
		mAdapter = new RvMultiImgAdapter<>(mPathList,9);
		rvImg.setAdapter(mAdapter);
		rvImg.addItemDecoration(new RvDivider.Builder(this).color(Color.TRANSPARENT).widthDp(2).build());
	}

	@Override
	public void initEvent() {
		tbTitle.setLeftIconOnClickListener(v -> finish());

		tvSubmit.setOnClickListener(v -> {
			String name = etName.getText().toString().trim();
			String content = etContent.getText().toString().trim();
			if(TextUtils.isEmpty(name)){
				LToast.normal("话题标题不能为空");
			} else if(TextUtils.isEmpty(content)){
				LToast.normal("话题内容不能为空");
			} else {
				if(mPathList.size()==0){
					post(name,content,"");
				} else {
					List<File> fileList = new ArrayList<>();
					for (String path : mPathList) {
						fileList.add(new File(path));
					}
					// The topic is posted only after the upload succeeds; on an upload error the
					// message is shown and nothing is posted.
					pdc.uploadCircleImg(HTTP_TASK_TAG, mCircleId, fileList, new HtGenericsCallback<String>() {
						@Override
						public void onError(Call call, Exception e, int id) {
							LToast.normal(e.getMessage());
						}

						@Override
						public void onResponse(String response, int id) {
							post(name,content,response);
						}
					});
				}


			}

		});

		// mAdapter is created in initData, so initData must run before this method or these calls
		// fail on null.
		mAdapter.setOnSelectClickListener(this::selectImgs);
		mAdapter.setOnDeleteListener(position -> {
			mPathList.remove(position);
			mAdapter.notifyItemRemoved(position);
			// Rebinds the rows after the removed one so their positions shift down; for example,
			// deleting index 1 of 5 leaves 4 items, so rows 1 to 3 are refreshed.
			mAdapter.notifyItemRangeChanged(position, mPathList.size()-position);
		});
	}

	private void post(String name,String content,String fileIds){
		pdc.postTopic(HTTP_TASK_TAG, mCircleId, name, content, fileIds, new HtGenericsCallback<String>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				LToast.normal(e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				LToast.normal("发布成功");
				// MyCircleActivity reloads its list when it receives this message.
				EventBus.getDefault().post(new DataEvent("postTopic"));
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 图片选择
				case PictureConfig.CHOOSE_REQUEST: {
					List<LocalMedia> mMediaList = PictureSelector.obtainMultipleResult(data);
					// A new selection replaces the earlier one rather than adding to it.
					mPathList.clear();
					if (mMediaList != null) {
						for (LocalMedia lm : mMediaList) {
							// The compressed path is read because the picker is opened with
							// compress(true).
							mPathList.add(lm.getCompressPath());
						}
					}
					if(mAdapter != null) mAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * 选择图片
	 */
	private void selectImgs() {
		// Opens the gallery for 1 to 9 images in multiple mode, with the camera allowed,
		// compression on and cropping off; the result returns to onActivityResult under
		// CHOOSE_REQUEST.
		PictureSelector.create(mContext)
				.openGallery(PictureMimeType.ofImage())
				.theme(R.style.picture_default_style)
				.maxSelectNum(9)
				.minSelectNum(1)
				.imageSpanCount(4)
				.selectionMode(PictureConfig.MULTIPLE)
				.previewImage(true)
				.previewVideo(false)
				.enablePreviewAudio(false)
				.isCamera(true)
				.imageFormat(PictureMimeType.PNG)
				.isZoomAnim(true)
				.sizeMultiplier(0.5f)
				.setOutputCameraPath("/CustomPath")
				.enableCrop(false)
				.compress(true)
				.glideOverride(600,800)
				.withAspectRatio(16, 9)
				.hideBottomControls(true)
				.isGif(false)
				.compressSavePath(LFileTool.getDirName(new File("htmall_img")))
				.freeStyleCropEnabled(true)
				.circleDimmedLayer(true)
				.showCropFrame(false)
				.showCropGrid(false)
				.openClickSound(false)
				.previewEggs(true)
				.minimumCompressSize(100)
				.synOrAsy(true)
				.rotateEnabled(true) // 裁剪是否可旋转图片
				.scaleEnabled(true)
				.videoMaxSecond(15)
				.videoMinSecond(10)
				.forResult(PictureConfig.CHOOSE_REQUEST);
	}
}
