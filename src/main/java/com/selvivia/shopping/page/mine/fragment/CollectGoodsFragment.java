/*
 * Lists collected goods in a pull-to-refresh, load-more list. Tapping a row opens
 * GoodsDetailActivity, and a long press removes the entry once the user confirms. initNet fetches
 * page 1 and replaces goodsCollectItems, while loadMore fetches the next page and appends to it.
 * Both set the refresh layout's load-more state through haveMore. goodsCollectItems is the same
 * list instance the adapter was built with, so every callback changes it in place and then calls
 * notifyDataSetChanged. initEvent uses rvAdapter and refreshLayout, so it relies on initView
 * having run first.
 */
package com.selvivia.shopping.page.mine.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GoodsCollectItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.view.PopupOk;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CollectGoodsFragment extends BaseFragment {

    private static final String TAG = "CollectGoodsFragment";
    /**
     * Last page number loaded into goodsCollectItems. initNet resets it to 1, and it only advances
     * after a load-more page comes back with rows.
     */
    private int page = 1;
    /**
     * Size of the most recent non-empty page, or -1 until the first one arrives. haveMore reads
     * it.
     */
    private int lastUpdateNum = -1;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private RvAdapter rvAdapter;
    /**
     * Backing list shared with rvAdapter. It is cleared and refilled, never replaced, so the
     * adapter keeps seeing the same list.
     */
    private List<GoodsCollectItem> goodsCollectItems = new ArrayList<>();

    /**
     * Returns a new fragment with no arguments.
     */
    public static BaseFragment newiInstance() {

        CollectGoodsFragment fragment = new CollectGoodsFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_collect;
    }

    @Override
    public void initView() {
        recyclerView = $(R.id.recyclerView);
        refreshLayout = $(R.id.refreshLayout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAdapter = new RvAdapter(goodsCollectItems);

        // Passes the tapped entry's favId under the key "gcId" to GoodsDetailActivity. The
        // position indexes goodsCollectItems directly because it is the adapter's own list.
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            Bundle arg = new Bundle();
            arg.putString("gcId", goodsCollectItems.get(position).favId);
            LActivityTool.startActivity(arg, GoodsDetailActivity.class);

        });
        recyclerView.setAdapter(rvAdapter);

        RvDivider rvDivider = new RvDivider.Builder(getContext())
                .widthDp(0.5f)
                .color(getResources().getColor(R.color.colorLine))
                .build();
        recyclerView.addItemDecoration(rvDivider);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        refreshLayout.setOnRefreshListener(refreshlayout -> initNet());
        refreshLayout.setOnLoadmoreListener(refreshlayout -> loadMore());
        // A long press shows a confirmation popup, and the delete request for the entry's favId is
        // sent only when OK is pressed. Returning true consumes the long press.
        rvAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            GoodsCollectItem item = (GoodsCollectItem) adapter.getItem(position);
            PopupOk popupOk = new PopupOk(getActivity(), "提示", "确定取消收藏？");
            popupOk.setOnOkClickLisenter(() -> {
                pdc.delGoodsCollect(HTTP_TASK_TAG, item.favId, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String result, int id) {
                        LToast.normal("操作成功！");
                        // Removes by object rather than by position, so the right entry goes even
                        // if the list shifted while the request was in flight. If the request
                        // fails, the popup stays open and only a toast shows.
                        goodsCollectItems.remove(item);
                        rvAdapter.notifyDataSetChanged();
                        popupOk.dismiss();
                    }
                });
            });
            popupOk.showPopupWindow();
            return true;
        });
    }

    @Override
    public void initNet() {
        // A refresh always restarts from page 1 and replaces the whole list.
        page = 1;

        pdc.goodsCollectList(HTTP_TASK_TAG, page, new HtGenericsCallback<List<GoodsCollectItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                refreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<GoodsCollectItem> data, int id) {

                // An empty or absent page clears any old rows and shows the empty view instead of
                // the list.
                if (LEmptyTool.isEmpty(data)) {
                    goodsCollectItems.clear();
                    rvAdapter.notifyDataSetChanged();
                    refreshLayout.finishRefresh();
                    statusView.onEmptyView();
                } else {
                    lastUpdateNum = data.size();
                    goodsCollectItems.clear();
                    goodsCollectItems.addAll(data);
                    rvAdapter.notifyDataSetChanged();
                    // 关闭刷新动画
                    refreshLayout.finishRefresh();
                    // Re-enables or ends further load-more based on haveMore, which reads the page
                    // size just stored.
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }

                    statusView.onSuccessView();
                }

            }
        });

    }

    /**
     * Requests page + 1 without changing page first; page advances only when that page returns
     * rows. For example, after a refresh page is 1, so this requests page 2; on success page
     * becomes 2 and the next call asks for 3, while a failed or empty reply makes the next call
     * ask for 2 again.
     */
    private void loadMore() {
        pdc.goodsCollectList(HTTP_TASK_TAG, page + 1, new HtGenericsCallback<List<GoodsCollectItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                refreshLayout.finishLoadmore();
                LToast.normal(e.getMessage());
                // The error view replaces the list only when nothing is shown yet. Otherwise the
                // loaded rows stay and only a toast appears.
                if (goodsCollectItems.isEmpty()) {
                    statusView.onErrorView();
                }
            }

            @Override
            public void onResponse(List<GoodsCollectItem> data, int id) {
                // An empty page only stops the load-more animation. page and lastUpdateNum stay as
                // they were.
                if (LEmptyTool.isEmpty(data)) {
                    refreshLayout.finishLoadmore();
                } else {
                    lastUpdateNum = data.size();
                    goodsCollectItems.addAll(data);
                    page++;
                    rvAdapter.notifyDataSetChanged();
                    // 关闭刷新动画
                    refreshLayout.finishRefresh();
                    if (haveMore()) {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(false);
                    } else {
                        refreshLayout.finishLoadmore();
                        refreshLayout.setLoadmoreFinished(true);
                    }
                }

            }
        });
    }

    /**
     * True when the last page kept had at least one row. It is false while lastUpdateNum is still
     * the initial -1.
     */
    private boolean haveMore() {
        return lastUpdateNum > 0;
    }

    /**
     * Binds each GoodsCollectItem to item_linear_goods: it prefixes the price with a yuan sign and
     * the sale count with a label, and loads goodsImage through Glide.
     */
    private class RvAdapter extends BaseQuickAdapter<GoodsCollectItem, BaseViewHolder> {

        public RvAdapter(@Nullable List<GoodsCollectItem> data) {
            super(R.layout.item_linear_goods, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, GoodsCollectItem item) {

            helper.setText(R.id.tv_goods_title, item.goodsName);
            helper.setText(R.id.tv_goods_descr, item.goodsJingle);
            helper.setText(R.id.tv_goods_price, "￥" + item.logPrice);
            helper.setText(R.id.tv_sale_count, "销量：" + item.goodsSalenum);
            helper.setText(R.id.tv_store, item.storeName);

            GlideApp.with(mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_photo));

        }
    }
}
