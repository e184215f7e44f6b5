/*
 * Shows a paged goods list from pdc.goodsList, with pull-to-refresh, load-more, sort and filter
 * choices, and a switch between one-column and two-column layouts. initData reads the search
 * criteria from intent extras, wires the adapter to the shared goodsItems list and calls initNet.
 * initNet reloads page 1 and replaces the list, while loadMore appends the next page. Every sort
 * or filter handler first writes key, order or the filter fields and then calls initNet, so each
 * request carries the full current combination of criteria.
 */
package com.selvivia.shopping.page.shopping.shoppingUI;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.FilterCondition;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.page.shopping.adapter.RecyclerGoodsAdapter;
import com.selvivia.shopping.view.FilterPopup;
import com.selvivia.shopping.view.PopComprehensive;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LActivityAnimator;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * initEvent uses mAdapter, which is only created in initData, so initData has to run before
 * initEvent.
 */
public class GoodsListActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GoodsListActivity";

    private RecyclerView mRecyclerView;
    private LinearLayout llComp;
    private LinearLayout llFilterView;     //筛选界面，销量筛选+价格筛选
    private LinearLayout llSearch;
    private TextView tvSaleFilter;        //销量筛选
    private TextView tvPriceFilter;       //价格筛选
    private TextView tvComprehensive;     //综合筛选
    private TextView tvFilter;             //筛选
    private ImageView ivSwitch;
    private ImageView ivTriangle;
    private TextView tvSearchText;
    private AppCompatImageView ibBack;
    private AppCompatImageView ibRight;
    private SmartRefreshLayout smartRefreshLayout;
    private LStatusView statusView;
    private RvDivider gridDivider;
    private RvDivider listDivider;

    private PopComprehensive popComprehensive; //综合的
    private FilterPopup mFilterPop;
    private String gcId;
    private String bId;      //品牌的Id
    private String storeId;
    private String keyword;
    /**
     * Sort field sent with every request: "1" from the sales button, "2" for popularity and "3"
     * for price from the comprehensive menu, the same numbers as FilterParam. It stays null until
     * the user picks a sort.
     */
    private String key;               //筛选
    /**
     * Paired with key: the menu sets "2" for high-to-low and "1" for low-to-high. The sales button
     * leaves it at its last value.
     */
    private String order = "2";       //默认为降序

    private RecyclerGoodsAdapter mAdapter;
    /**
     * Handed to the adapter in initData and only mutated in place (clear, addAll), never
     * reassigned, followed by notifyDataSetChanged.
     */
    private List<GoodsItem> goodsItems = new ArrayList<>();
    /**
     * Flipped by both the ivSwitch and ibRight handlers, so the two buttons toggle the same layout
     * state.
     */
    private boolean isLinerLayout = true; //装填标识，初始为LinearLayout
    /**
     * Last page that loaded with items; loadMore asks for curPage + 1.
     */
    private int curPage = 1;     //当前页面
    /**
     * Size of the most recent response, or -1 before any response; haveMore reads it.
     */
    private int lastUpdateNum = -1;
    /**
     * Null until loadFilterCondition succeeds; the filter button refuses to open the popup while
     * it is null.
     */
    private FilterCondition mFilterCondition;

    //筛选条件
    private String mArea;
    private String mService;
    private String mGoodsType;
    private String mStoreType;
    private String mMinPrice;
    private String mMaxPrice;

    //filter的标识
    interface FilterParam {
        /**
         * Same numbers that key takes as strings: sales 1, popularity 2, price 3.
         */
        int FILTER_SALE = 1;
        int FILTER_LOVE = 2;
        int FILTER_PRICE = 3;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void initView() {
        mRecyclerView = $(R.id.recyclerView);
        llComp = $(R.id.ll_comprehensive);
        llFilterView = $(R.id.ll_filter_view);
        tvSaleFilter = $(R.id.ll_sale_filter);
        tvPriceFilter = $(R.id.ll_price_filter);
        tvComprehensive = $(R.id.tv_comprehensive);
        ivTriangle = $(R.id.iv_triangle);
        tvFilter = $(R.id.tv_filter);
        ibBack = $(R.id.ib_toolbar_back);
        ibRight = $(R.id.ib_toolbar_right);
        smartRefreshLayout = $(R.id.refreshLayout);
        statusView = $(R.id.statusView);
        llSearch = $(R.id.ll_toolbar_search);
        ivSwitch = $(R.id.iv_switch);
        tvSearchText = $(R.id.tv_search_text);

        // The 4dp background-coloured divider is used in two-column mode and the 0.5dp line
        // divider in one-column mode; the toggles swap between these two instances.
        gridDivider = new RvDivider.Builder(LTool.getContext())
                .widthDp(4)
                .color(getResources().getColor(R.color.colorAppBg))
                .build();

        listDivider = new RvDivider.Builder(LTool.getContext())
                .widthDp(0.5f)
                .color(getResources().getColor(R.color.colorLine))
                .build();
    }


    @Override
    public void initData() {
        smartRefreshLayout.setDisableContentWhenLoading(true);  //加载时禁止操作内容
        smartRefreshLayout.setEnableLoadmore(true);
        statusView.onLoadingView();

        // Each extra is optional; a missing one leaves its field null, and that criterion is sent
        // as null.
        if (getIntent().hasExtra("gcId")) {
            gcId = getIntent().getStringExtra("gcId");
        }

        //品牌id
        if (getIntent().hasExtra("bId")) {
            bId = getIntent().getStringExtra("bId");
        }

        if (getIntent().hasExtra("keyword")) {
            keyword = getIntent().getStringExtra("keyword");
            // The keyword is also shown in the search bar so the user sees what the list was
            // filtered by.
            tvSearchText.setText(keyword);

        }

        if (getIntent().hasExtra("store_id")) {
            storeId = getIntent().getStringExtra("store_id");
        }

        mAdapter = new RecyclerGoodsAdapter(this, goodsItems);
        // Span count 1 makes the grid manager act as a plain list. This matches isLinerLayout
        // starting true and listDivider, so the toggles only have to change the span count and the
        // divider.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        mRecyclerView.addItemDecoration(listDivider);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        initNet();
    }


    /**
     * Fetches page 1 with 16 items per page using all current criteria. It also fetches the filter
     * conditions again on every call, including each sort or filter change.
     */
    private void initNet() {
        curPage = 1;//重新加载新的数据 就把curPage置为1
        pdc.goodsList(HTTP_TASK_TAG, 16, curPage, storeId, keyword, gcId, bId, key, order,
                mArea, mService, mGoodsType, mStoreType, mMinPrice, mMaxPrice,
                new HtGenericsCallback<List<GoodsItem>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        statusView.onErrorView();
                        smartRefreshLayout.finishRefresh();
                        LogTool.e(TAG, e);
                    }

                    @Override
                    public void onResponse(List<GoodsItem> response, int id) {
                        // On an empty result only the status view changes; goodsItems keeps the
                        // previous items behind the empty view.
                        if (response.size() <= 0) {
                            smartRefreshLayout.finishRefresh();
                            statusView.onEmptyView();
                        } else {
                            goodsItems.clear();
                            goodsItems.addAll(response);
                            mAdapter.notifyDataSetChanged();
                            smartRefreshLayout.finishRefresh();
                            // This branch only runs for a non-empty response, so lastUpdateNum is
                            // at least 1 and haveMore is true. A refresh therefore always
                            // re-enables load-more, even after an earlier empty page disabled it.
                            lastUpdateNum = response.size();
                            curPage = 1;
                            if (haveMore()) {
                                smartRefreshLayout.finishLoadmore();
                                smartRefreshLayout.setLoadmoreFinished(false);
                            } else {
                                smartRefreshLayout.finishLoadmore();
                                smartRefreshLayout.setLoadmoreFinished(true);//将不会再次触发加载更多事件
                            }
                            statusView.onSuccessView();
                        }
                    }
                });

        // Result is kept in mFilterCondition for the filter popup; on failure the field keeps its
        // previous value.
        pdc.loadFilterCondition(this, new HtGenericsCallback<FilterCondition>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LToast.normal("筛选条件获取失败");
            }

            @Override
            public void onResponse(FilterCondition filterCondition, int i) {
                mFilterCondition = filterCondition;
            }
        });
    }

    /**
     * Requests the page after curPage. For example, with curPage 2 it asks for page 3; 16 items
     * arrive, they are appended and curPage becomes 3.
     */
    private void loadMore() {
        pdc.goodsList(HTTP_TASK_TAG, 16, curPage + 1, storeId, keyword, gcId, bId, key, order,
                mArea, mService, mGoodsType, mStoreType, mMinPrice, mMaxPrice,
                new HtGenericsCallback<List<GoodsItem>>() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // curPage is not advanced on error, so the next load-more asks for the
                        // same page again.
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                        smartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onResponse(List<GoodsItem> response, int id) {
                        // An empty page leaves curPage unchanged, sets lastUpdateNum to 0 and
                        // turns load-more off until initNet runs again.
                        lastUpdateNum = response.size();
                        if (response.size() > 0) {
                            goodsItems.addAll(response);
                            curPage++;
                        }
                        mAdapter.notifyDataSetChanged();
                        smartRefreshLayout.finishRefresh();
                        if (haveMore()) {
                            smartRefreshLayout.finishLoadmore();
                            smartRefreshLayout.setLoadmoreFinished(false);
                        } else {
                            smartRefreshLayout.finishLoadmore();
                            smartRefreshLayout.setLoadmoreFinished(true);//将不会再次触发加载更多事件
                        }
                    }
                });

    }

    /**
     * Any non-empty last page counts as more. A short page, say 5 of 16, still allows another
     * request, and only an empty page stops paging.
     */
    private boolean haveMore() {
        return lastUpdateNum > 0;
    }


    @Override
    public void initEvent() {
        ibBack.setOnClickListener(this);
        ibRight.setOnClickListener(this);
        // Pull-to-refresh reuses initNet, restarting at page 1 with the current criteria and sort.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> initNet());   //添加下拉刷新
        smartRefreshLayout.setOnLoadmoreListener(refreshLayout -> loadMore()); //添加加载更多

        mAdapter.setOnItemListener((v, position, object) -> {
            GoodsItem item = (GoodsItem) object;
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            // The detail screen receives the item's goodsId under the extra key "gcId".
            intent.putExtra("gcId", item.goodsId);
            startActivity(intent);
            runAni(true);
        });

        llSearch.setOnClickListener(v -> {
            // Opens the search screen without passing the current keyword.
            LActivityTool.startActivity(SearchActivity.class);
            LActivityAnimator.PullRightPushLeft(this);
        });

        tvFilter.setOnClickListener(v -> {
            if (mFilterCondition == null) {
                LToast.normal("筛选条件获取失败");
                return;
            }
            // The popup is built once, from whatever mFilterCondition holds at the first click,
            // and reused afterwards. Its submit listener is attached only at creation.
            if (mFilterPop == null) {
                mFilterPop = new FilterPopup(this, mFilterCondition);
                // Stores all six choices, reloads from page 1 with them and then closes the popup.
                mFilterPop.setOnSubmitListener((areaId, serviceId, goodsType, storeType, minPrice, maxPrice) -> {
                    mArea = areaId;
                    mService = serviceId;
                    mGoodsType = goodsType;
                    mStoreType = storeType;
                    mMinPrice = minPrice;
                    mMaxPrice = maxPrice;
                    initNet();
                    mFilterPop.dismiss();
                });
            }
            mFilterPop.showPopupWindow();
        });

        tvSaleFilter.setOnClickListener(v -> {
            // Closes the comprehensive menu if one was opened, then resets its label and colours
            // so only the sales option looks selected.
            if (popComprehensive != null) {
                popComprehensive.dismiss();
            }

            tvSaleFilter.setTextColor(getResources().getColor(R.color.color_orange));
            tvComprehensive.setText("综合排序");

            tvComprehensive.setTextColor(getResources().getColor(R.color.colorTextBlack));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_gray);
            // Only key changes here, so the sales sort uses whatever order was set last, initially
            // "2".
            key = "1";
            initNet();
        });

        ivSwitch.setOnClickListener(v -> {
            //列表和表格的切换
            if (isLinerLayout) {
                ivSwitch.setImageResource(R.drawable.ic_menu3_white_24dp);
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                mRecyclerView.removeItemDecoration(gridDivider);
                mRecyclerView.removeItemDecoration(listDivider);
                mRecyclerView.addItemDecoration(gridDivider);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter.setType(1);
                mAdapter.notifyDataSetChanged();
                isLinerLayout = false;
            } else {
                // Back to one column, mirroring the branch above with listDivider and type 0.
                ivSwitch.setImageResource(R.drawable.ic_list_menu_white_24dp);
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                mRecyclerView.removeItemDecoration(listDivider);
                mRecyclerView.removeItemDecoration(gridDivider);
                mRecyclerView.addItemDecoration(listDivider);
                mRecyclerView.setLayoutManager(layoutManager);
                mAdapter.setType(0);
                mAdapter.notifyDataSetChanged();
                isLinerLayout = true;
            }

        });

        // Each click builds a new menu and listener. The field keeps the latest one so the sales
        // button can dismiss it.
        llComp.setOnClickListener(v -> {

            tvSaleFilter.setTextColor(getResources().getColor(R.color.colorTextBlack));
            tvComprehensive.setTextColor(getResources().getColor(R.color.color_orange));
            ivTriangle.setImageResource(R.mipmap.ic_triangle_yellow);
            popComprehensive = new PopComprehensive(this, "", "");
            popComprehensive.showPopupWindow(llComp);

            popComprehensive.setOnItemSelectListener(value -> {
                // The label takes the chosen text before the switch. A value that matches none of
                // the four cases changes the label but triggers no reload.
                tvComprehensive.setText(value);
                switch (value) {
                    //价格由高到低
                    case "价格由高到低":
                        key = "3";
                        order = "2";
                        initNet();
                        break;
                    case "价格由低到高":
                        key = "3";
                        order = "1";
                        initNet();
                        break;
                    case "人气最高":
                        key = "2";
                        order = "2";
                        initNet();
                        break;
                    case "人气由低到高":
                        key = "2";
                        order = "1";
                        initNet();
                        break;
                }
                popComprehensive.dismiss();
            });
        });
    }

    @Override
    public void onClick(View view) {
        // Handles only the back and right toolbar buttons, which initEvent registered with this
        // listener.
        switch (view.getId()) {
            case R.id.ib_toolbar_back:
                finish();
                break;
            // Same toggle as ivSwitch, but it updates the ibRight icon. Because isLinerLayout is
            // shared, each button's icon reflects its own last click rather than the state set by
            // the other button.
            case R.id.ib_toolbar_right: {
                //列表和表格的切换
                if (isLinerLayout) {
                    ibRight.setImageResource(R.drawable.ic_list_menu_white_24dp);
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
                    mRecyclerView.removeItemDecoration(gridDivider);
                    mRecyclerView.removeItemDecoration(listDivider);
                    mRecyclerView.addItemDecoration(gridDivider);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mAdapter.setType(1);
                    mAdapter.notifyDataSetChanged();
                    isLinerLayout = false;
                } else {
                    ibRight.setImageResource(R.drawable.ic_menu3_white_24dp);
                    GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
                    mRecyclerView.removeItemDecoration(listDivider);
                    mRecyclerView.removeItemDecoration(gridDivider);
                    mRecyclerView.addItemDecoration(listDivider);
                    mRecyclerView.setLayoutManager(layoutManager);
                    mAdapter.setType(0);
                    mAdapter.notifyDataSetChanged();
                    isLinerLayout = true;
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mFilterPop is only created on the first filter click, hence the null check.
        if (mFilterPop != null) {
            mFilterPop.dismiss();
        }
    }
}
