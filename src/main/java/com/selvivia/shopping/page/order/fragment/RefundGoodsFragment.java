/*
 * Shows the user's refund requests in a pull-to-refresh list, and each row holds its own nested
 * list of goods. initNet fetches the whole list through pdc and installs a new RvAdapter on every
 * response. It runs on pull-to-refresh and whenever an EventBus DataEvent with message
 * "refundGoodsListUpdate" arrives. Tapping a row's goods opens RefundDetailActivity with the
 * refund id, and the row's action button opens DeliverGoodsActivity or ComplaintActivity depending
 * on seller and goods state.
 */
package com.selvivia.shopping.page.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.RefundGoods;
import com.selvivia.shopping.page.order.ComplaintActivity;
import com.selvivia.shopping.page.order.DeliverGoodsActivity;
import com.selvivia.shopping.page.order.RefundDetailActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A simple {@link Fragment} subclass.
 */
public class RefundGoodsFragment extends BaseFragment {
	private static final String TAG = "CollectStoreFragment";

	private RecyclerView recyclerView;
	private SmartRefreshLayout refreshLayout;
	private RvAdapter rvAdapter;
	private int lastUpdate = -1;
	private int page;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_refund;
	}

	public static BaseFragment newInstance() {
		RefundGoodsFragment fragment = new RefundGoodsFragment();
		return fragment;
	}

	@Override
	public void initView() {
		recyclerView = $(R.id.recyclerView);
		refreshLayout = $(R.id.refreshLayout);
	}

	@Override
	public void initData() {
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.addItemDecoration(new RvDivider.Builder(getContext()).widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
	}

	@Override
	public void initEvent() {
		refreshLayout.setOnLoadmoreListener(refreshlayout -> loadMore());
		// Pull-to-refresh re-requests the full list through initNet.
		refreshLayout.setOnRefreshListener(refreshlayout -> initNet());
	}

	@Override
	public void initNet() {
		pdc.refundGoodsList(HTTP_TASK_TAG, new HtGenericsCallback<List<RefundGoods>>() {
			private RvAdapter rvAdapter;

			@Override
			public void onError(Call call, Exception e, int i) {
				LogTool.e(TAG, e);
				// The spinner is stopped on both failure and success; otherwise a refresh that
				// started this request would keep spinning.
				refreshLayout.finishRefresh();
				statusView.onErrorView();
			}

			@Override
			public void onResponse(List<RefundGoods> refundGoods, int i) {
				// Each response gets a fresh adapter rather than an update to the old one, so a
				// refresh replaces every row. The click handler reads refundGoods, the same list
				// the adapter shows, so the position maps to the tapped refund.
				rvAdapter = new RvAdapter(refundGoods);
				recyclerView.setAdapter(rvAdapter);
				rvAdapter.setOnItemClickListener((adapter, view, position) -> {
					Bundle arg = new Bundle();
					arg.putString("id", refundGoods.get(position).refundId);
					LActivityTool.startActivity(arg, RefundDetailActivity.class);
				});
				refreshLayout.finishRefresh();
				statusView.onSuccessView();
			}
		});
	}

	private void loadMore() {
	}

	private boolean haveMore() {
		return lastUpdate > 0;
	}

	private class RvAdapter extends BaseQuickAdapter<RefundGoods, BaseViewHolder> {
		public RvAdapter(@Nullable List<RefundGoods> data) {
			super(R.layout.item_refund, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, RefundGoods item) {
			helper.setText(R.id.tv_store, item.storeName);
			helper.setText(R.id.tv_state, item.sellerState);
			helper.setText(R.id.tv_add_time, item.addTime);
			helper.setText(R.id.tv_refund_amount, "退款金额：￥" + item.refundAmount);
			// Seller state "2" with goods state "1" shows the ship-return button labelled 退货发货.
			// Because equals is called on these fields, they must be non-null.
			if (item.sellerStateV.equals("2") && item.goodsStateV.equals("1")) {
				helper.setVisible(R.id.tv_refund_goods, true);
				helper.setText(R.id.tv_refund_goods, "退货发货");
			} else {
				helper.setVisible(R.id.tv_refund_goods, false);
			}
			RecyclerView recyclerView = helper.getView(R.id.recyclerView);
			// The nested goods list gets a new layout manager and adapter on each bind, so a
			// recycled row never shows the previous refund's goods.
			recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
			RvGoodsAdapter rvGoodsAdapter = new RvGoodsAdapter(item.goodsList);
			recyclerView.setAdapter(rvGoodsAdapter);
			rvGoodsAdapter.setOnItemClickListener((adapter, view, position) -> {
				Bundle arg = new Bundle();
				arg.putString("id", item.refundId);
				LActivityTool.startActivity(arg, RefundDetailActivity.class);
			});
			// One listener serves both button roles by switching on the label currently shown, so
			// it stays correct whichever text the checks leave in place. 退货发货 passes refundId and
			// 平台客服 passes orderSn.
			helper.getView(R.id.tv_refund_goods).setOnClickListener(v -> {
				TextView tv = (TextView) v;
				switch (tv.getText().toString()) {
					case "退货发货":
						Bundle args = new Bundle();
						args.putString("id", item.refundId);
						LActivityTool.startActivity(args, DeliverGoodsActivity.class);
						break;
					case "平台客服":
						Bundle arg = new Bundle();
						arg.putString("id", item.orderSn);
						LActivityTool.startActivity(arg, ComplaintActivity.class);
						break;
				}
			});
			// This check runs after the first one. Seller state "3" fails that check and hides the
			// button, and this step shows it again as the customer-service button.
			if (item.sellerStateV.equals("3")) {
				helper.setVisible(R.id.tv_refund_goods, true);
				helper.setText(R.id.tv_refund_goods, "平台客服");
			}
		}
	}

	private class RvGoodsAdapter extends BaseQuickAdapter<RefundGoods.GoodsListBean, BaseViewHolder> {
		public RvGoodsAdapter(@Nullable List<RefundGoods.GoodsListBean> data) {
			super(R.layout.item_refund_goods, data);
		}

		@Override
		protected void convert(BaseViewHolder helper, RefundGoods.GoodsListBean item) {
			GlideApp.with(mContext).load(item.goodsImg360).into((ImageView) helper.getView(R.id.iv_goods_img));
			helper.setText(R.id.tv_goods_name, item.goodsName);
		}
	}


	@Subscribe
	public void updateData(DataEvent event) {
		switch (event.message) {
			case "refundGoodsListUpdate":
				initNet();
				break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart can run many times in the fragment's life, and EventBus rejects registering the
		// same subscriber twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


	@Override
	public void onDestroy() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		super.onDestroy();
	}
}
