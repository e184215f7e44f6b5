/*
 * Lets the user search circles by keyword and list the matches. initData shows the empty state and
 * raises the soft keyboard. Tapping the search label or pressing the keyboard's search action
 * hides the keyboard and calls search. search sends the typed keyword through pdc.searchCircle and
 * switches the status view to loading, then to success or back to empty on error. The adapter is
 * built on the first response and only refilled afterwards; taps on a row act on that circle's
 * status.
 */
package com.selvivia.shopping.page.circle.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.page.circle.adapter.CircleRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.List;

import okhttp3.Call;

/**
 * 搜索圈子
 */
public class SearchCircleActivity extends BaseActivity {

	private EditText           etKeyword;
	private TextView           tvSearch;
	private LStatusView        lsvStatus;
	private RecyclerView       rvContent;
	private SmartRefreshLayout srlRefresh;
	private CircleRvAdapter mAdapter;
	private InputMethodManager mImm;

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_circle;
	}

	@Override
	public void initView() {
		etKeyword = $(R.id.et_keyword);
		tvSearch = $(R.id.tv_search);
		lsvStatus = $(R.id.lsv_status);
		rvContent = $(R.id.rv_content);
		rvContent.setLayoutManager(new LinearLayoutManager(this));
	}

	@Override
	public void initData() {
		// Starts in the empty state until a search returns.
		lsvStatus.onEmptyView();
		mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is requested from a 100 ms delayed post on the decor view rather than at
		// once; the null check covers getSystemService returning null.
		getWindow().getDecorView().postDelayed(() -> {
			if (mImm != null) {
				mImm.showSoftInput(etKeyword, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	@Override
	public void initEvent() {
		$(R.id.iv_back).setOnClickListener(view -> finish());
		tvSearch.setOnClickListener(view -> {
			if (mImm != null) {
				mImm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
			}
			search();
		});

		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed by returning true; other actions return false
				// so their default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mImm != null) {
						mImm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
					}
					search();
					return true;
				}
				return false;
			}
		});
	}

	private void search(){
		lsvStatus.onLoadingView();
		// The keyword is sent as typed, even when empty; on error only the empty view is shown and
		// the adapter keeps its previous data.
		pdc.searchCircle(HTTP_TASK_TAG, etKeyword.getText().toString(), new HtGenericsCallback<List<Circle>>() {
			@Override
			public void onError(Call call, Exception e, int id) {
				lsvStatus.onEmptyView();
			}

			@Override
			public void onResponse(List<Circle> response, int id) {
				lsvStatus.onSuccessView();
				// The first response creates the adapter, click handler and divider once; later
				// responses only swap the data, so dividers do not stack up with each search.
				if(mAdapter == null){
					mAdapter = new CircleRvAdapter(response);
					mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
					mAdapter.setOnItemClickListener((adapter, view, position) -> {
						// read from the adapter so later searches use their own results
						Circle circle = (Circle) adapter.getItem(position);
						// Only status "1" opens the circle screen, passing its circle_id; "0", "2"
						// and any other value just show a toast.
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
					rvContent.setAdapter(mAdapter);
					rvContent.addItemDecoration(new RvDivider.Builder(SearchCircleActivity.this)
							.widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
				} else {
					mAdapter.setNewData(response);
				}
			}
		});
	}
}
