/*
 * Shows a store's newest goods as a paged, pull-to-refresh list. initData reads the store id and
 * requests page 1, while the refresh and load-more listeners reset or advance mCurPage before
 * calling loadData. loadData asks pdc for that page and, on success, either replaces or appends to
 * mGoodsList. mGoodsList is the same list the adapter displays. The adapter is built on the first
 * successful response, and later responses only notify it.
 */
package com.selvivia.shopping.page.store.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreNewestGoodsPager extends BaseTpgFragment<StoreActivity>
{

    private String mStoreId;
    /**
     * One-based page number. It is incremented before a load-more request and decremented when
     * that request fails, so the next load-more asks for the same page again.
     */
    private int mCurPage;

    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvGoods;

    /**
     * The adapter is given this exact list, so clearing or appending to it followed by
     * notifyDataSetChanged changes the rows shown.
     */
    private final List<GoodsItem> mGoodsList = new ArrayList<>();
    private GoodsAdapter mAdapter;

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View mView = inflater.inflate(R.layout.tpg_store_newest_goods,null,false);
        srlRefresh = (SmartRefreshLayout) mView.findViewById(R.id.srl_refresh);
        rvGoods = (RecyclerView) mView.findViewById(R.id.rv_goods);

        rvGoods.setLayoutManager(new LinearLayoutManager(mActivity));
        return mView;
    }

    @Override
    public void initData()
    {
        // If the fragment has no arguments, the store id falls back to an empty string.
        mStoreId = getArguments()!=null ? getArguments().getString("store_id") : "";
        mCurPage = 1;
        loadData(false);
    }

    @Override
    public void initListener()
    {
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            mCurPage = 1;
            loadData(false);
        });

        srlRefresh.setOnLoadmoreListener(refreshlayout -> {
            mCurPage++;
            loadData(true);
        });
    }

    private void loadData(boolean loadMore)
    {
        pdc.loadNewestOfStore(this,mStoreId,mCurPage,new HtGenericsCallback<List<GoodsItem>>()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // The loadMore value captured by this callback decides which indicator to stop,
                // because that is the one that started the request.
                if(loadMore) srlRefresh.finishLoadmore();
                else srlRefresh.finishRefresh();
                error();
            }

            private void error()
            {
                // If a load-more fails while items are already listed, the list stays visible. A
                // failed refresh, or a failure with nothing listed, shows the empty state. For
                // example, a failed load of page 3 sets mCurPage back from 3 to 2.
                if(loadMore && mGoodsList.size()>0) tpgSuccess();
                else tpgEmpty();
                if(loadMore) mCurPage--;
            }

            @Override
            public void onResponse(List<GoodsItem> goodsItems, int id)
            {
                if(loadMore) srlRefresh.finishLoadmore();
                else srlRefresh.finishRefresh();

                // A null or empty page goes through the failure path, so reaching the end of the
                // list undoes the page increment.
                if(goodsItems == null || goodsItems.size()==0)
                {
                    error();
                }else {
                    tpgSuccess();
                    // A refresh replaces the list, while a load-more appends to it.
                    if(!loadMore) mGoodsList.clear();
                    mGoodsList.addAll(goodsItems);

                    // The adapter and divider are created only once, since adding the decoration
                    // again on later loads would stack more dividers.
                    if(mAdapter==null)
                    {
                        mAdapter = new GoodsAdapter(R.layout.item_store_goods_linear,mGoodsList);
                        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
                            // position indexes mGoodsList, which is the adapter's own data, and
                            // the goods id is passed under the key "gcId".
                            GoodsItem item = mGoodsList.get(position);
                            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                            intent.putExtra("gcId",item.goodsId);
                            startActivity(intent);
                        });

                        rvGoods.setAdapter(mAdapter);
                        rvGoods.addItemDecoration(new RvDivider.Builder(mActivity).widthDp(.5F).color(getResources().getColor(R.color.colorLine)).build());
                    }else{
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private class GoodsAdapter extends BaseQuickAdapter<GoodsItem,BaseViewHolder>
    {

        public GoodsAdapter(int layoutId, List<GoodsItem> data)
        {
            super(layoutId,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsItem item)
        {
            Glide.with(mActivity).load(item.goodsImage).into((ImageView)helper.getView(R.id.iv_photo));
            helper.setText(R.id.tv_goods_title,item.goodsName);
            // The description view is hidden on every row.
            helper.setVisible(R.id.tv_goods_descr,false);
            helper.setText(R.id.tv_goods_price,"￥"+item.goodsPrice);
            helper.setText(R.id.tv_sale_count,"销量"+item.goodsSalenum);
        }
    }
}
