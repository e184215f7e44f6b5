/*
 * Lists a store's goods with paging, sorting, a price-range filter and a switch between one-column
 * list rows and a two-column grid. The controls only change shared request state (mKey for the
 * sort, mMinPrice and mMaxPrice, mCurrentPage) and then call loadData, which sends all of it in
 * one request; a fresh load replaces mGoodsList and a load-more appends to it. setAdapter turns
 * mGoodsList into rows, creating a GoodsAdapter with the row layout matching mShowAsList only when
 * none exists, and toggleLayout discards the adapter so the next one uses the other layout. adapte
 * wires row clicks to GoodsDetailActivity and attaches the divider once.
 */
package com.selvivia.shopping.page.store.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.PopStoreComprehensive;
import com.selvivia.shopping.view.RvDivider;
import com.selvivia.shopping.view.StoreFilterPopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreAllGoodsPager extends BaseTpgFragment<StoreActivity> {

    private RadioGroup rgMenu;
    private TextView tvFilter;
    private ImageView ivChangeStyle;
    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvGoods;
    /**
     * Starts false; the toggleLayout call in getSuccessView flips it, so the first screen shows
     * list rows.
     */
    private boolean mShowAsList;
    private String mStoreId;
    /**
     * Page index starting at 1; raised before a load-more request and lowered again if that
     * request fails or returns nothing.
     */
    private int mCurrentPage;
    /**
     * Price bounds are sent as strings; initData sets "0" and "100000", and the filter popup
     * overwrites both.
     */
    private String mMinPrice;
    private String mMaxPrice;
    // sort order code passed to the goods request
    private int mKey;
    private View mView;
    private ImageView ivSwitch;
    private PopStoreComprehensive popComprehensive;
    private TextView tvComprehensive;
    private ImageView ivTriangle;
    private LinearLayout llFilter;
    private TextView tvSalePrice;
    private TextView tvSaleFilter;
    /**
     * Created on the first filter tap and kept; both filter controls share it and its one submit
     * listener.
     */
    private StoreFilterPopup mPop;
    /**
     * The list every GoodsAdapter is built from; loadData edits it in place and setAdapter then
     * notifies the rows.
     */
    private final List<GoodsItem> mGoodsList = new ArrayList<>();
    private GoodsAdapter mAdapter;

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tpg_store_all_goods,null,false);
        rgMenu = mView.findViewById(R.id.rg_menu);
        tvFilter = mView.findViewById(R.id.tv_filter);
        ivChangeStyle = mView.findViewById(R.id.iv_change_style);
        srlRefresh = mView.findViewById(R.id.srl_refresh);
        rvGoods = mView.findViewById(R.id.rv_goods);
        ivSwitch = mView.findViewById(R.id.iv_switch);
        tvSaleFilter = mView.findViewById(R.id.tv_sale_filter);
        tvComprehensive = mView.findViewById(R.id.tv_comprehensive);
        ivTriangle = mView.findViewById(R.id.iv_triangle);
        llFilter = mView.findViewById(R.id.ll_filter);
        tvSalePrice = mView.findViewById(R.id.tv_sale_price);
        // Runs before any adapter exists, so here it only picks the layout manager and icon.
        toggleLayout();

        return mView;
    }

    @Override
    public void initData() {
        // Success state is set at once; the rows fill in when the first page arrives.
        tpgSuccess();

        mStoreId = getArguments() != null ? getArguments().getString("store_id") : null;
        mCurrentPage = 1;

        mMinPrice = "0";
        mMaxPrice = "100000";
        // Values mKey gets from the controls: 1, 5 and 4 from the popup's three options, 2 from
        // the price control, 3 from the sales control; 1 is the starting order.
        mKey = 1;

        // The first load is a refresh (loadMore false), so it replaces the list rather than
        // appending.
        loadData(false);
    }

    @Override
    public void initListener() {
        // Choosing sales order highlights this control, greys the other two and the triangle, and
        // restarts from page 1.
        tvSaleFilter.setOnClickListener(v -> {
            tvSaleFilter.setTextColor(getResources().getColor(R.color.color_orange));
            tvComprehensive.setTextColor(getResources().getColor(R.color.text_gray));
            tvSalePrice.setTextColor(getResources().getColor(R.color.text_gray));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_gray);

            mKey = 3;
            mCurrentPage =1;
            loadData(false);

        });

        // ivSwitch and ivChangeStyle both toggle the row layout.
        ivSwitch.setOnClickListener(v -> toggleLayout());

        tvComprehensive.setOnClickListener(v -> {
            tvSalePrice.setTextColor(getResources().getColor(R.color.text_gray));
            tvComprehensive.setTextColor(getResources().getColor(R.color.color_orange));
            tvSaleFilter.setTextColor(getResources().getColor(R.color.text_gray));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_yellow);

            // A new popup is built on every tap; its listener sets the label, resets to page 1 and
            // maps the chosen text to mKey. A value that matches no case changes the label but
            // does not reload.
            popComprehensive = new PopStoreComprehensive(getActivity(), "", "");
            popComprehensive.showPopupWindow(tvComprehensive);
            popComprehensive.setOnItemSelectListener(value -> {
                tvComprehensive.setText(value);
                mCurrentPage = 1;
                switch (value){
                    case "综合":
                        mKey = 1;
                        loadData(false);
                        break;
                    case "点击量":
                        mKey = 5;
                        loadData(false);
                        break;
                    case "收藏量":
                        mKey = 4;
                        loadData(false);
                        break;
                }
                popComprehensive.dismiss();
            });
        });

        // Tapping the arrow behaves exactly like tapping tvComprehensive and opens the same sort
        // popup.
        ivTriangle.setOnClickListener(v -> {
            tvComprehensive.setTextColor(getResources().getColor(R.color.color_orange));
            tvSaleFilter.setTextColor(getResources().getColor(R.color.text_gray));
            tvSalePrice.setTextColor(getResources().getColor(R.color.text_gray));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_yellow);

            popComprehensive = new PopStoreComprehensive(getActivity(), "", "");
            popComprehensive.showPopupWindow(tvComprehensive);
            popComprehensive.setOnItemSelectListener(value -> {
                tvComprehensive.setText(value);
                mCurrentPage = 1;
                switch (value){
                    case "综合":
                        mKey = 1;
                        loadData(false);
                        break;
                    case "点击量":
                        mKey = 5;
                        loadData(false);
                        break;
                    case "收藏量":
                        mKey = 4;
                        loadData(false);
                        break;
                }
                popComprehensive.dismiss();
            });
        });

        tvSalePrice.setOnClickListener(v -> {
            tvSalePrice.setTextColor(getResources().getColor(R.color.color_orange));
            tvComprehensive.setTextColor(getResources().getColor(R.color.text_gray));
            tvSaleFilter.setTextColor(getResources().getColor(R.color.text_gray));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_gray);

            mKey = 2;
            mCurrentPage = 1;
            loadData(false);
        });

        llFilter.setOnClickListener(v -> {
            // The popup and its listener are made once; later taps only show it again. Submitting
            // stores the new bounds, restarts at page 1, reloads and closes it.
            if(mPop == null){
                mPop = new StoreFilterPopup(mActivity);
                mPop.setOnSubmitListener((minPrice, maxPrice) -> {
                    mMinPrice = minPrice;
                    mMaxPrice = maxPrice;
                    mCurrentPage = 1;
                    loadData(false);
                    mPop.dismiss();
                });
            }
            mPop.showPopupWindow();
        });

        // Pull-to-refresh reloads page 1 with the current sort and price range.
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            loadData(false);

        });

        // Load-more asks for the next page, e.g. page 2 becomes 3 before the request; error() puts
        // it back to 2 if nothing comes.
        srlRefresh.setOnLoadmoreListener(refreshlayout -> {
            mCurrentPage ++;
            loadData(true);
        });

        ivChangeStyle.setOnClickListener(view -> toggleLayout());

        // Any checked button other than rb_sale_count selects price order (2).
        rgMenu.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_sale_count){
                mKey = 3;
            }else{
                mKey = 2;
            }
            mCurrentPage = 1;
            loadData(false);
        });

        // Shares mPop with llFilter, so whichever of the two is tapped first creates the popup.
        tvFilter.setOnClickListener(view -> {
            if(mPop == null){
                mPop = new StoreFilterPopup(mActivity);
                mPop.setOnSubmitListener((minPrice, maxPrice) -> {
                    mMinPrice = minPrice;
                    mMaxPrice = maxPrice;
                    mCurrentPage = 1;
                    loadData(false);
                    mPop.dismiss();
                });
            }
            mPop.showPopupWindow();
        });
    }


    /**
     * Sends the current store id, page, price range and sort key; loadMore decides whether results
     * are appended and which refresh indicator gets stopped.
     */
    private void loadData(final boolean loadMore){

        pdc.loadGoodsOfStore(this,mStoreId,mCurrentPage,mMinPrice,mMaxPrice,mKey,new HtGenericsCallback<List<GoodsItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The indicator stopped is the one for the action that started the request, on
                // failure as well as on success.
                if(loadMore){
                    srlRefresh.finishLoadmore();
                }else{
                    srlRefresh.finishRefresh();
                }
                error();
            }

            @Override
            public void onResponse(List<GoodsItem> goodsList, int id) {
                if(loadMore){
                    srlRefresh.finishLoadmore();
                }else{
                    srlRefresh.finishRefresh();
                }
                if(goodsList !=null && goodsList.size()>0){
                    // A refresh drops the old rows before adding; load-more keeps them, e.g. 20
                    // rows shown plus a second page of 20 gives 40.
                    if(!loadMore){
                        mGoodsList.clear();
                    }
                    mGoodsList.addAll(goodsList);
                    setAdapter();
                }else{
                    // An empty refresh clears the list and the rows, so goods from an earlier sort
                    // or filter do not stay on screen; an empty load-more leaves the rows
                    // unchanged.
                    if(!loadMore){ mGoodsList.clear(); setAdapter(); }
                    error();
                }
            }

            // a failed or empty load-more rolls the page counter back
            private void error(){
                if(loadMore){
                    if(mGoodsList.size() ==0){

                    }
                }

                // Refresh requests always start from page 1, so only a load-more increment needs
                // undoing.
                if(loadMore){
                    mCurrentPage--;
                }
            }
        });
    }

    /**
     * Builds an adapter only when none exists; otherwise the rows already read mGoodsList and just
     * need a notify. The two branches differ only in the row layout chosen from mShowAsList.
     */
    private void setAdapter() {

        if(mShowAsList){
            if(mAdapter ==null){
                mAdapter = new GoodsAdapter(R.layout.item_store_goods_linear,mGoodsList);
                adapte(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }else{
            if(mAdapter ==null){
                mAdapter = new GoodsAdapter(R.layout.item_store_goods_grid,mGoodsList);
                adapte(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class GoodsAdapter extends BaseQuickAdapter<GoodsItem ,BaseViewHolder>{

        public GoodsAdapter(int layoutId, List<GoodsItem> data) {
            super(layoutId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsItem item) {

            // The description view is hidden on every bind; the price gets a currency sign in
            // front and the sales count a text label in front.
            Glide.with(mActivity).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_photo));
            helper.setText(R.id.tv_goods_title,item.goodsName);
            helper.setVisible(R.id.tv_goods_descr,false);
            helper.setText(R.id.tv_goods_price,"￥"+item.goodsPrice);
            helper.setText(R.id.tv_sale_count,"销量"+item.goodsSalenum);

        }
    }


    private void adapte(BaseQuickAdapter adapter) {
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        adapter.setOnItemClickListener((ada, view, position) -> {
            // The item comes from mGoodsList at the clicked position, and its goodsId goes to the
            // detail screen as the gcId extra.
            GoodsItem item = mGoodsList.get(position);
            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
            intent.putExtra("gcId",item.goodsId);
            startActivity(intent);
        });
        // The divider is added only while the RecyclerView has no adapter, that is on the first
        // adapte call; later rebuilds from toggleLayout keep that divider instead of stacking
        // another.
        if(rvGoods.getAdapter() == null){
            rvGoods.addItemDecoration(
                    new RvDivider.Builder(mActivity)
                            .widthDp(0.5f)
                            .color(getResources().getColor(R.color.colorLine))
                            .build());
        }
        rvGoods.setAdapter(adapter);
    }

    /**
     * Flips mShowAsList and sets a matching layout manager, one column for list rows and two for
     * the grid, changing the icon to match.
     */
    private void toggleLayout(){
        mShowAsList = !mShowAsList;
        if(mShowAsList){
            rvGoods.setLayoutManager(new LinearLayoutManager(mActivity));
            ivChangeStyle.setImageResource(R.drawable.ic_menu3_white_24dp);
        }else{
            rvGoods.setLayoutManager(new GridLayoutManager(mActivity,2));
            ivChangeStyle.setImageResource(R.drawable.ic_list_menu_white_24dp);
        }
        // When rows already exist, the adapter is dropped and setAdapter builds a new one with the
        // other row layout over the same mGoodsList; before the first load there is nothing to
        // rebuild.
        if(mAdapter!=null){
            mAdapter = null;
            setAdapter();
        }
    }



}
