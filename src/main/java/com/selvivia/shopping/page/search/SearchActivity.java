/*
 * Search screen that takes a keyword and either hands it on or searches stores in place. The
 * search button and the keyboard's search action both open GoodsListActivity with the typed
 * keyword and the store_id from the intent. The label under the field echoes the typed text, and
 * tapping it runs initNet, which fetches matching stores. Results go into storeList, the same list
 * RvStoreAdapter was built with, so the list is refilled in place and the adapter is notified.
 * Tapping a store opens StoreActivity.
 */
package com.selvivia.shopping.page.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.model.Store;
import com.selvivia.shopping.page.shopping.adapter.RecyclerGoodsAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.statusview.LStatusView;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索Activity
 */
public class SearchActivity extends BaseActivity {
	private static final String TAG = "SearchActivity";

	interface StoreParams {
		int XL = 1;//销量
		int DJ = 2;//商品价格
		int RQ = 3;//人气
	}

	private EditText etKeyword;
	private TextView tvSearch;
	private LStatusView lsvStatus;
	private InputMethodManager mImm;
	private SmartRefreshLayout srlRefresh;
	private RecyclerView rvContent;
	private RecyclerGoodsAdapter mAdapter;
	private String mKeyWord;
	private int order;
	private int type;

	private int mCurrentPage = 1;

	private final List<GoodsItem> mGoodsList = new ArrayList<>();

	private String storeId;
	private RvStoreAdapter rvStoreAdapter;
	private List<Store> storeList = new ArrayList<>();
	private TextView tvSearchStore;

	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	public void initView() {
		etKeyword = $(R.id.et_keyword);
		tvSearch = $(R.id.tv_search);
		lsvStatus = $(R.id.lsv_status);
		srlRefresh = $(R.id.srl_refresh);
		rvContent = $(R.id.rv_content);
		tvSearchStore = $(R.id.tv_search_store);

		// The field takes focus at once so the soft keyboard requested in initData opens on it.
		etKeyword.setFocusable(true);
		etKeyword.setFocusableInTouchMode(true);
		etKeyword.requestFocus();

		rvContent.setLayoutManager(new LinearLayoutManager(this));
		// The adapter is built over storeList, which is never reassigned; initNet refills that
		// list instead of creating a new adapter.
		rvStoreAdapter = new RvStoreAdapter(storeList);
		rvContent.setAdapter(rvStoreAdapter);
		rvContent.addItemDecoration(new RvDivider.Builder(LTool.getContext()).widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
	}

	@Override
	public void initData() {
		mKeyWord = getIntent().getStringExtra("keyword");
		storeId = getIntent().getStringExtra("store_id");
		// A non-empty keyword extra fills the field, puts the cursor at its end and starts a store
		// search right away. Without one, the screen waits for input.
		if (!TextUtils.isEmpty(mKeyWord)) {
			etKeyword.setText(mKeyWord);
			etKeyword.setSelection(mKeyWord.length());
			initNet();
		}
		mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard request is posted on the decor view 100 ms later so the window is up when
		// it is made. The null check covers getSystemService returning no manager.
		getWindow().getDecorView().postDelayed(() -> {
			if (mImm != null) {
				mImm.showSoftInput(etKeyword, InputMethodManager.SHOW_FORCED);
			}
		}, 100);
	}

	@Override
	public void initEvent() {
		$(R.id.iv_back).setOnClickListener(view -> {
			finish();
		});

		// The keyboard is hidden before leaving so it does not stay up over the next screen. The
		// text is sent as typed, even when empty.
		tvSearch.setOnClickListener(view -> {
			if (mImm != null) {
				mImm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
			}
			Bundle args = new Bundle();
			args.putString("keyword", etKeyword.getText().toString());
			args.putString("store_id", storeId);
			LActivityTool.startActivity(args, GoodsListActivity.class);
		});

		etKeyword.setOnEditorActionListener((v, actionId, event) -> {
			// Returning true only for IME_ACTION_SEARCH consumes that action, and any other editor
			// action is left to default handling.
			boolean action_search = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				action_search = true;

				if (mImm != null) {
					mImm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
				}
				Bundle args = new Bundle();
				args.putString("keyword", etKeyword.getText().toString());
				args.putString("store_id", storeId);
				LActivityTool.startActivity(args, GoodsListActivity.class);
			}
			return action_search;
		});

		etKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The label is rewritten on every keystroke; for example, typing tea makes it read
				// 搜索“tea”店铺.
				tvSearchStore.setText("搜索“" + s.toString() + "”店铺");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tvSearchStore.setOnClickListener(v -> {
			if (mImm != null) {
				mImm.hideSoftInputFromWindow(etKeyword.getWindowToken(), 0);
			}

			// The field's current text becomes mKeyWord before initNet, which reads it.
			mKeyWord = etKeyword.getText().toString();
			initNet();
		});

		rvStoreAdapter.setOnItemClickListener((adapter, view, position) -> {
			// The guard skips the launch when LEmptyTool reports the item empty.
			Store item = (Store) adapter.getItem(position);
			if (!LEmptyTool.isEmpty(item)) {
				Bundle arg = new Bundle();
				arg.putString("store_id", item.storeId);
				LActivityTool.startActivity(arg, StoreActivity.class);
			}
		});
	}

	private void initNet() {
		// The loading view stays up until one of the callbacks replaces it.
		lsvStatus.onLoadingView();

		pdc.searchStore(HTTP_TASK_TAG, null, mKeyWord, null, null, new HtGenericsCallback<List<Store>>() {

			@Override
			public void onError(Call call, Exception e, int i) {
				LogTool.e(TAG, e);
				lsvStatus.onErrorView();
			}

			@Override
			public void onResponse(List<Store> stores, int i) {
				// An empty result shows the error view instead of an empty list. A non-empty
				// result replaces storeList's contents and notifies the adapter.
				if (stores.size() <= 0) {
					lsvStatus.onErrorView();
				} else {
					storeList.clear();
					storeList.addAll(stores);
					rvStoreAdapter.notifyDataSetChanged();
					lsvStatus.onSuccessView();
				}
			}
		});
	}

	private class RvStoreAdapter extends BaseQuickAdapter<Store, BaseViewHolder> {
		public RvStoreAdapter(@Nullable List<Store> data) {
			super(R.layout.item_collect_store, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, Store item) {
			GlideApp.with(mContext).load(item.storeAvatarUrl).into((ImageView) helper.getView(R.id.iv_img));
			helper.setText(R.id.tv_name, item.storeName);
			// storeCollect is shown with the suffix 人关注; for example, 12 becomes 12人关注.
			helper.setText(R.id.tv_collect_num, item.storeCollect + "人关注");
		}
	}
}
