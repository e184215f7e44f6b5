/*
 * Shows the user's circles in a list: initData puts the status view into loading, fetches the
 * circles through pdc, then shows the list or the empty view, and also shows the empty view on
 * failure. The adapter and its divider are built on the first non-empty response only; later
 * responses refill the same mCircleList and just notify the adapter. The activity listens on
 * EventBus from onStart to onDestroy and reloads when a circle is created, its settings change or
 * a topic is posted.
 */
package com.selvivia.shopping.page.circle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.circle.adapter.CircleRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的圈子
 */
public class MyCircleActivity extends BaseActivity {

	private LTitleBarView     tbTitle;
	private RecyclerView      rvCircle;
	private LStatusView       lsvStatus;
	/**
	 * The adapter is given this same list, so it is cleared and refilled in place rather than
	 * replaced; being final keeps that link.
	 */
	private final List<Circle> mCircleList = new ArrayList<>();
	private       CircleRvAdapter mAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_circle;
	}

	@Override
	public void initView() {
		tbTitle = $(R.id.tb_title);
		lsvStatus = $(R.id.lsv_status);
		rvCircle = $(R.id.rv_circle);
		rvCircle.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void initData() {
		lsvStatus.onLoadingView();
		pdc.loadMyCircle(HTTP_TASK_TAG, new HtGenericsCallback<List<Circle>>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				lsvStatus.onEmptyView();
			}

			@Override
			public void onResponse(List<Circle> response, int id) {
				// A null response counts as an empty list and leads to the empty view.
				mCircleList.clear();
				if(response != null) {
					mCircleList.addAll(response);
				}
				if(mCircleList.size()>0){
					lsvStatus.onSuccessView();
					// Building the adapter only once also keeps the divider from being added again
					// on each reload.
					if(mAdapter == null){
						mAdapter = new CircleRvAdapter(mCircleList);
						mAdapter.setOnItemClickListener((adapter, view, position) -> {
							Circle circle = mCircleList.get(position);
							// The status code picks the action: "0" means closed, "1" opens
							// CircleActivity with the circle id, "2" means under review, and any
							// other value means review failed.
							if("0".equals(circle.circleStatus)){
								LToast.normal("改圈子已被关闭");
							} else if("1".equals(circle.circleStatus)) {
								Bundle arg = new Bundle();
								arg.putString("circle_id", circle.circleId);
								LActivityTool.startActivity(arg,CircleActivity.class);
							} else if("2".equals(circle.circleStatus)){
								LToast.normal("该圈在审核中，请稍后再试");
							} else {
								LToast.normal("该圈审核未通过");
							}
						});
						rvCircle.setAdapter(mAdapter);
						rvCircle.addItemDecoration(new RvDivider.Builder(MyCircleActivity.this)
								.widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
					} else {
						mAdapter.notifyDataSetChanged();
					}
				} else {
					lsvStatus.onEmptyView();
				}
			}
		});
	}

	@Override
	public void initEvent() {
		tbTitle.setLeftIconOnClickListener(v -> finish());
		tbTitle.setRightTextOnClickListener(v -> LActivityTool.startActivity(this,CreateCircleActivity.class));
		// A refresh from the status view repeats the whole load, loading view included.
		lsvStatus.setOnViewRefreshListener(() -> initData());
	}

	@Subscribe
	public void refresh(DataEvent event){
		if("createCircle".equals(event.message) || "circleSettings".equals(event.message) || "postTopic".equals(event.message)) {
			initData();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The guard stops a second register call when onStart runs again after the activity comes
		// back to the front.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}
}
