package com.selvivia.shopping.page.home;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.alibaba.android.vlayout.layout.ScrollFixLayoutHelper;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.daidingkang.SnapUpCountDownTimerView;
import com.flyco.tablayout.SlidingTabLayout;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.common.Constants;
import com.selvivia.shopping.control.GlideImageLoader;
import com.selvivia.shopping.model.Banner;
import com.selvivia.shopping.model.BrandCodeInfo;
import com.selvivia.shopping.model.BrandData;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.FlashGoods;
import com.selvivia.shopping.model.GuessLove;
import com.selvivia.shopping.model.HomeItem;
import com.selvivia.shopping.model.ItemA;
import com.selvivia.shopping.model.ItemB;
import com.selvivia.shopping.model.ItemC;
import com.selvivia.shopping.model.ItemD;
import com.selvivia.shopping.model.ItemE;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.model.TeaNews;
import com.selvivia.shopping.model.TodayNews;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.home.activity.BrandLibActivity;
import com.selvivia.shopping.page.home.activity.OneKeyBuyActivity;
import com.selvivia.shopping.page.home.activity.SpecialSellActivity;
import com.selvivia.shopping.page.home.activity.TeaLifeActivity;
import com.selvivia.shopping.page.home.activity.TeaMarketActivity;
import com.selvivia.shopping.page.home.activity.TodayNewsDetailActivity;
import com.selvivia.shopping.page.home.adapter.BaseDelegateAdapter;
import com.selvivia.shopping.page.home.adapter.GuessLoveAdapter;
import com.selvivia.shopping.page.home.adapter.TeaNewsRvAdapter;
import com.selvivia.shopping.page.home.fragment.TeaCultureFragment;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.zxl.zlibrary.tool.LActivityAnimator;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;


public class HomeFragment extends BaseFragment implements OnRefreshListener, View.OnClickListener {

    private static final String TAG = "HomeFragment";
    private RecyclerView mRecyclerView;

    private RecyclerView.RecycledViewPool mViewPool;

    private SmartRefreshLayout mRefreshLayout;

    private int mScrollY = 0;

    private VirtualLayoutManager mVirtualLayoutManager;

    private DelegateAdapter mDelegateAdapter;

    private List<DelegateAdapter.Adapter> mAdapterLinkedList = new LinkedList<>();

    private BaseDelegateAdapter mMenuAdapter;

    private BaseDelegateAdapter mBannerAdapter;

    private BaseDelegateAdapter mTeaNewsAdapter;

    private BaseDelegateAdapter mTodayNewsAdapter;

    private BaseDelegateAdapter mBrandAdapter;

    private BaseDelegateAdapter mLineAdapter;

    private BaseDelegateAdapter mFlashSaleTitleAdapter;

    private BaseDelegateAdapter flashSaleAdapter;

    private BaseDelegateAdapter guessLoveAdapter;

    private List<Banner> bannerList = new ArrayList<>();

    private List<BrandCodeInfo> brandInfos = new ArrayList<>();

    private List<FlashGoods> flashGoodsList = new ArrayList<>();

    private List<TodayNews> todayNewses = new ArrayList<>();

    private List<BaseFragment> mFragments = new ArrayList<>();

    private List<View> views = new ArrayList<>();

    private List<String> mTitle = new ArrayList<>();

    private TVPAdapter tabViewpagerAdapter;

    private TeaNewsRvAdapter newsRvAdapter;

    private LinearLayout llSearchBar;

    private RvDivider rvDivider;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.title_search_bar));
        llSearchBar = $(R.id.ll_toolbar_search);

        mRefreshLayout = $(R.id.smartRefreshLayout);
        mRecyclerView = $(R.id.recycler_home_view);
        mVirtualLayoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mVirtualLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            private int lastScrollY = 0;

            private int h = DensityUtil.dp2px(170);

            private int color = ContextCompat.getColor(getContext(),R.color.colorPrimary)&0x00ffffff;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                int scrollY = mVirtualLayoutManager.getOffsetToStart() + 100;

                if (lastScrollY < h) {
                    scrollY = Math.min(h, scrollY);
                    mScrollY = scrollY > h ? h : scrollY;
                }
                lastScrollY = scrollY;
            }
        });
        mViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(mViewPool);
        mViewPool.setMaxRecycledViews(0, 6);

        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);
        mRecyclerView.setAdapter(mDelegateAdapter);

    }


    @Override
    public void initData() {


        ctrlMsgTip();
    }

    @Override
    public void initEvent() {

        mRefreshLayout.setOnRefreshListener(this);

        llSearchBar.setOnClickListener(view -> LActivityTool.startActivity(SearchActivity.class));
        $(R.id.ll_msg).setOnClickListener(this);

        mRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
            public void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int maxDragHeight) {

            }
        });
        rvDivider = new RvDivider.Builder(getContext())
                .widthDp(10)
                .color(getResources().getColor(R.color.colorAppBg))
                .build();
    }

    @Override
    public void initNet() {
        mAdapterLinkedList.clear();
        loadVlayout();
        pdc.homeData(HTTP_TASK_TAG, new HtGenericsCallback<List<HomeItem>>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                mRefreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<HomeItem> response, int id) {
                int i = 0;
                int j =0;
                for (HomeItem item : response) {
                    BaseDelegateAdapter adapter;
                    switch (item.type) {
                        case "adv_list":
                            List<Banner> banners = JSON.parseArray(item.data, Banner.class);
                            bannerList.clear();
                            bannerList.addAll(banners);
                            mBannerAdapter.notifyDataSetChanged();
                            break;
                        case "goods1":
                            List<FlashGoods> flashGoods = JSON.parseArray(item.data, FlashGoods.class);
                            flashGoodsList.clear();
                            flashGoodsList.addAll(flashGoods);
                            flashSaleAdapter.notifyDataSetChanged();
                            if (LEmptyTool.isNotEmpty(flashGoods)) {
                                mAdapterLinkedList.add(mFlashSaleTitleAdapter);
                                mAdapterLinkedList.add(flashSaleAdapter);
                            }
                            break;
                        case "goods2":
                            List<GuessLove> datas3 = JSON.parseArray(item.data, GuessLove.class);
                            guessLoveAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_qgsp, 1, 14) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                                    recyclerView.setLayoutManager(new GridLayoutManager(HomeFragment.this.getContext(), 2));
                                    recyclerView.removeItemDecoration(rvDivider);
                                    recyclerView.addItemDecoration(rvDivider);
                                    GuessLoveAdapter loveAdapter = new GuessLoveAdapter(datas3);
                                    recyclerView.setAdapter(loveAdapter);
                                    loveAdapter.setOnItemClickListener((adapter, view, clickPosition) -> {
                                        GuessLove guessLove = (GuessLove) adapter.getItem(clickPosition);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("gcId", guessLove.goodsId);
                                        startActivity(intent);
                                    });
                                }
                            };
                            mAdapterLinkedList.add(guessLoveAdapter);
                            break;
                        case "home1":
                            ++i;
                            ItemA itemA = JSON.parseObject(item.data, ItemA.class);
                            adapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_item_a, 1, i+20) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    GlideApp.with(getActivity()).load(itemA.image).into((ImageView) holder.getView(R.id.iv_img));
                                    holder.getView(R.id.iv_img).setOnClickListener(v -> {
                                        if (itemA.type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemA.data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemA.type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemA.type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemA.data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                }
                            };
                            mAdapterLinkedList.add(adapter);
                            break;
                        case "home2":
                            ItemB itemB = JSON.parseObject(item.data, ItemB.class);
                            BaseDelegateAdapter baseDelegateAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlaout_item_b, 1, 15) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    ImageView iv1 = holder.getView(R.id.iv_img1);
                                    ImageView iv2 = holder.getView(R.id.iv_img2);
                                    ImageView iv3 = holder.getView(R.id.iv_img3);
                                    if (LEmptyTool.isNotEmpty(itemB)) {
                                        GlideApp.with(getActivity()).load(itemB.squareImage).into(iv1);
                                        GlideApp.with(getActivity()).load(itemB.rectangle1Image).into(iv2);
                                        GlideApp.with(getActivity()).load(itemB.rectangle2Image).into(iv3);
                                    }
                                    iv1.setOnClickListener(v -> {
                                        if (itemB.squareType.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemB.squareData);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemB.squareType.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemB.squareType.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemB.squareData);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv2.setOnClickListener(v -> {
                                        if (itemB.rectangle1Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemB.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemB.rectangle1Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemB.rectangle1Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemB.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv3.setOnClickListener(v -> {
                                        if (itemB.rectangle2Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemB.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemB.rectangle2Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemB.rectangle2Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemB.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                }
                            };
                            mAdapterLinkedList.add(baseDelegateAdapter);

                            break;
                        case "home3":
                            ++j;
                            GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(2);
                            gridLayoutHelper.setMargin(0, 0, 0, 0);
                            gridLayoutHelper.setPadding(0, 0, 0, 0);
                            gridLayoutHelper.setVGap(0);
                            gridLayoutHelper.setHGap(0);
                            gridLayoutHelper.setBgColor(0xFFFFFFFF);
                            gridLayoutHelper.setAutoExpand(true);
                            List<ItemC> itemCS = JSON.parseArray(item.data,ItemC.class);
                            BaseDelegateAdapter home3Adapter = new BaseDelegateAdapter(getContext(), gridLayoutHelper, R.layout.vlayout_home3, itemCS.size(), j+30) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    ItemC itemC = itemCS.get(position);
                                    GlideApp.with(getActivity()).load(itemC.image).into((ImageView) holder.getView(R.id.iv_img));
                                    holder.getView(R.id.iv_img).setOnClickListener(v -> {
                                        if (itemC.type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemC.data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemC.type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemC.type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemC.data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                }
                            };
                            mAdapterLinkedList.add(home3Adapter);
                            break;
                        case "home4":
                            ItemD itemD = JSON.parseObject(item.data, ItemD.class);
                            BaseDelegateAdapter itemDAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_item_d, 1, 16) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    ImageView iv1 = holder.getView(R.id.iv_img1);
                                    ImageView iv2 = holder.getView(R.id.iv_img2);
                                    ImageView iv3 = holder.getView(R.id.iv_img3);
                                    if (LEmptyTool.isNotEmpty(itemD)) {
                                        GlideApp.with(getActivity()).load(itemD.squareImage).into(iv1);
                                        GlideApp.with(getActivity()).load(itemD.rectangle1Image).into(iv2);
                                        GlideApp.with(getActivity()).load(itemD.rectangle2Image).into(iv3);
                                    }
                                    iv1.setOnClickListener(v -> {
                                        if (itemD.squareType.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemD.squareData);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemD.squareType.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemD.squareType.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemD.squareData);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv2.setOnClickListener(v -> {
                                        if (itemD.rectangle1Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemD.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemD.rectangle1Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemD.rectangle1Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemD.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv3.setOnClickListener(v -> {
                                        if (itemD.rectangle2Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemD.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemD.rectangle2Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemD.rectangle2Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemD.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                }
                            };
                            mAdapterLinkedList.add(itemDAdapter);
                            break;
                        case "home5":
                            ItemE itemE = JSON.parseObject(item.data, ItemE.class);
                            BaseDelegateAdapter itemEAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlaout_item_b, 1, 15) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    ImageView iv1 = holder.getView(R.id.iv_img1);
                                    ImageView iv2 = holder.getView(R.id.iv_img2);
                                    ImageView iv3 = holder.getView(R.id.iv_img3);
                                    if (LEmptyTool.isNotEmpty(itemE)) {
                                        GlideApp.with(getActivity()).load(itemE.squareImage).into(iv1);
                                        GlideApp.with(getActivity()).load(itemE.rectangle1Image).into(iv2);
                                        GlideApp.with(getActivity()).load(itemE.rectangle2Image).into(iv3);
                                    }
                                    iv1.setOnClickListener(v -> {
                                        if (itemE.squareType.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemE.squareData);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemE.squareType.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemE.squareType.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemE.squareData);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv2.setOnClickListener(v -> {
                                        if (itemE.rectangle1Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemE.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemE.rectangle1Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemE.rectangle1Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemE.rectangle1Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                    iv3.setOnClickListener(v -> {
                                        if (itemE.rectangle2Type.equals("keyword")){
                                            Bundle args = new Bundle();
                                            args.putString("keyword",itemE.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsListActivity.class);
                                        } else if (itemE.rectangle2Type.equals("special")){
                                            LActivityTool.startActivity(SpecialSellActivity.class);
                                        } else if (itemE.rectangle2Type.equals("goods")){
                                            Bundle args = new Bundle();
                                            args.putString("gcId",itemE.rectangle2Data);
                                            LActivityTool.startActivity(args,GoodsDetailActivity.class);
                                        }
                                    });
                                }
                            };
                            mAdapterLinkedList.add(itemEAdapter);
                            break;
                        case "goods":
                            List<GuessLove> guessLoves = JSON.parseArray(item.data, GuessLove.class);
                            guessLoveAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_guess_love, 1, 17) {
                                @Override
                                public void onBindViewHolder(BaseViewHolder holder, int position) {
                                    super.onBindViewHolder(holder, position);
                                    RecyclerView recyclerView = holder.getView(R.id.recyclerView);
                                    recyclerView.setLayoutManager(new GridLayoutManager(HomeFragment.this.getContext(), 2));
                                    recyclerView.removeItemDecoration(rvDivider);
                                    recyclerView.addItemDecoration(rvDivider);
                                    GuessLoveAdapter loveAdapter = new GuessLoveAdapter(guessLoves);
                                    recyclerView.setAdapter(loveAdapter);
                                    loveAdapter.setOnItemClickListener((adapter, view, clickPosition) -> {
                                        GuessLove love = guessLoves.get(clickPosition);
                                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                                        intent.putExtra("gcId", love.goodsId);
                                        startActivity(intent);
                                    });
                                }
                            };
                            mAdapterLinkedList.add(guessLoveAdapter);
                            break;
                    }
                }
                mAdapterLinkedList.add(mTeaNewsAdapter);

                mDelegateAdapter.setAdapters(mAdapterLinkedList);
                mRefreshLayout.finishRefresh();
                statusView.onSuccessView();
            }
        });
        pdc.brand(HTTP_TASK_TAG, new HtGenericsCallback<BrandData>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
                mRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(BrandData response, int id) {
                brandInfos.clear();
                brandInfos.addAll(response.brandItem.codeInfo);
                mBrandAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            }
        });
        pdc.todayNews(HTTP_TASK_TAG, new HtGenericsCallback<List<TodayNews>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                mRefreshLayout.finishRefresh();
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<TodayNews> response, int id) {
                todayNewses.clear();
                todayNewses.addAll(response);
                mTodayNewsAdapter.notifyDataSetChanged();
                mRefreshLayout.finishRefresh();
            }
        });

        pdc.teaNews(HTTP_TASK_TAG, new HtGenericsCallback<List<TeaNews>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<TeaNews> response, int id) {
                mTitle.clear();
                mFragments.clear();
                for (TeaNews tn : response) {
                    mTitle.add(tn.className);
                    mFragments.add(TeaCultureFragment.newInstance(tn.items));
                }
                mTeaNewsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadVlayout() {
        mLineAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.home_line, 1, 12);
        mBannerAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_banner, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                final ArrayList<String> arrayList = new ArrayList<>();
                for (Banner item : bannerList) {
                    arrayList.add(item.image);
                }

                com.youth.banner.Banner mBanner = holder.getView(R.id.banner);
                mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                mBanner.setImageLoader(new GlideImageLoader());
                mBanner.setImages(arrayList);
                mBanner.setBannerAnimation(Transformer.DepthPage);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(5000);
                mBanner.setIndicatorGravity(BannerConfig.CENTER);
                mBanner.start();
                mBanner.setOnBannerListener(i -> {
                    Banner banner = bannerList.get(i);
                    if (banner.type.equals("keyword")){
                        Bundle args = new Bundle();
                        args.putString("keyword",banner.data);
                        LActivityTool.startActivity(args,GoodsListActivity.class);
                    } else if (banner.type.equals("special")){
                        LActivityTool.startActivity(SpecialSellActivity.class);
                    } else if (banner.type.equals("goods")){
                        Bundle args = new Bundle();
                        args.putString("gcId",banner.data);
                        LActivityTool.startActivity(args,GoodsDetailActivity.class);
                    }
                });
            }
        };
        mAdapterLinkedList.add(mBannerAdapter);
        final GridLayoutHelper mGlh = new GridLayoutHelper(4);
        mGlh.setMargin(0, 0, 0, 0);
        mGlh.setPadding(0, 16, 0, 16);
        mGlh.setVGap(16);
        mGlh.setHGap(0);
        mGlh.setBgColor(0xFFFFFFFF);
        mMenuAdapter = new BaseDelegateAdapter(getContext(), mGlh, R.layout.vlayout_menu, 8, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_menu_title_home, "" + Constants.ITEM_NAMES[position]);
                holder.setImageResource(R.id.iv_menu_home, Constants.IMG_IDS[position]);
                holder.getView(R.id.ll_view).setOnClickListener(v -> {
                    switch (Constants.ITEM_NAMES[position]){
                        case "一键选茶":
                            Bundle args2 = new Bundle();
                            args2.putString("special","2");
                            LActivityTool.startActivity(args2,OneKeyBuyActivity.class);
                            break;
                        case "品牌库":
                            LActivityTool.startActivity(BrandLibActivity.class);
                            break;
                        case "专卖场":
                            LActivityTool.startActivity(SpecialSellActivity.class);
                            break;
                        case "茶叶行情":
                            Bundle args = new Bundle();
                            args.putInt("sign",1);
                            LActivityTool.startActivity(args,TeaMarketActivity.class);
                            break;
                        case "茶生活":
                            LActivityTool.startActivity(TeaLifeActivity.class);
                            break;
                        case "会展中心":
                            Bundle args4 = new Bundle();
                            args4.putInt("sign",2);
                            LActivityTool.startActivity(args4,TeaMarketActivity.class);
                            break;
                        case "茶叶文化":
                            Bundle arg = new Bundle();
                            arg.putString("selected_title", "茶叶文化");
                            LActivityTool.startActivity(arg,TeaLifeActivity.class);
                            break;
                        case "行业资讯":
                            Bundle arg2 = new Bundle();
                            arg2.putString("selected_title", "行业资讯");
                            LActivityTool.startActivity(arg2,TeaLifeActivity.class);
                            break;
                    }
                });
            }
        };
        mAdapterLinkedList.add(mMenuAdapter);
        mTodayNewsAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_news, 1, 3) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                MarqueeView marqueeView1 = holder.getView(R.id.marqueeView1);
                MarqueeView marqueeView2 = holder.getView(R.id.marqueeView2);
                List<String> info = new ArrayList<>();
                if (todayNewses.size() == 1) {
                    todayNewses.add(todayNewses.get(0));
                }
                for (TodayNews tn : todayNewses) {
                    info.add(tn.title);
                }
                marqueeView1.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
                marqueeView2.startWithList(info, R.anim.anim_bottom_in, R.anim.anim_top_out);
                marqueeView1.setOnItemClickListener((i, textView) -> {
                    Intent intent = new Intent(getContext(), TodayNewsDetailActivity.class);
                    intent.putExtra("data", todayNewses.get(i));
                    LActivityTool.startActivity(intent);
                });
                marqueeView2.setOnItemClickListener((i, textView) -> {
                    Intent intent = new Intent(getContext(), TodayNewsDetailActivity.class);
                    intent.putExtra("data", todayNewses.get(i));
                    LActivityTool.startActivity(intent);
                });
                holder.getView(R.id.iv_today_news).setOnClickListener(v -> LActivityTool.startActivity(TeaLifeActivity.class));
            }
        };
        mAdapterLinkedList.add(mTodayNewsAdapter);
        mAdapterLinkedList.add(new BaseDelegateAdapter(getContext(), new ColumnLayoutHelper(), R.layout.vlayout_brand_title, 1, 4));
        final GridLayoutHelper mGlh1 = new GridLayoutHelper(4);
        mGlh1.setMargin(0, 0, 0, 0);
        mGlh1.setVGap(1);
        mGlh1.setHGap(1);
        mGlh1.setAutoExpand(true);
        mBrandAdapter = new BaseDelegateAdapter(getContext(), mGlh1, R.layout.vlayout_brand, 8, 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (position < brandInfos.size()) {
                    BrandCodeInfo item = brandInfos.get(position);
                    ImageView iv = holder.getView(R.id.iv_brand_item);

                    GlideApp.with(getActivity()).load(item.brandPic).into(iv);
                    holder.getView(R.id.rl_view).setOnClickListener(view -> {
                        Bundle args = new Bundle();
                        args.putString("bId", item.brandId);
                        LActivityTool.startActivity(args, GoodsListActivity.class);
                        LActivityAnimator.PullRightPushLeft(getActivity());
                    });
                }
            }
        };
        mAdapterLinkedList.add(mBrandAdapter);
        mAdapterLinkedList.add(mLineAdapter);
        final LinearLayoutHelper mLlh = new LinearLayoutHelper();
        mLlh.setMargin(0, 16, 0, 0);
        mLlh.setBgColor(0xFFFFFFFF);
        mFlashSaleTitleAdapter = new BaseDelegateAdapter(getContext(), mLlh, R.layout.vlayout_flash_sale_title, 1, 6) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                SnapUpCountDownTimerView timerView = holder.getView(R.id.snapUpCountDownTimerView);
                timerView.setTime(23, 55, 3);
                timerView.start();
            }
        };
        final GridLayoutHelper mGlh2 = new GridLayoutHelper(4);
        mGlh2.setMargin(0, 0, 0, 16);
        mGlh2.setVGap(1);
        mGlh2.setHGap(1);
        mGlh2.setBgColor(getResources().getColor(R.color.white));
        mGlh2.setAutoExpand(true);
        flashSaleAdapter = new BaseDelegateAdapter(getContext(), mGlh2, R.layout.item_flash_sale, 4, 13) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // pad the list with placeholder goods so the row always has four cells
                if (flashGoodsList.size() < 4) {
                    int size = flashGoodsList.size();
                    for (int i = 4 - size; i > 0; i--) {
                        FlashGoods flashGoods = new FlashGoods();
                        flashGoods.isVisibi = false;
                        flashGoodsList.add(flashGoods);
                    }
                }
                FlashGoods item = flashGoodsList.get(position);

                if (item.isVisibi) {
                    if (!"0".equals(item.xianshiRecommend)){
                        holder.setText(R.id.tv_flash_price, "促￥" + item.xianshiPrice);
                        holder.setText(R.id.tv_price, "市场价￥" + item.goodsPrice);
                        holder.setVisible(R.id.tv_price, true);
                    } else {
                        holder.setText(R.id.tv_flash_price, "市场价￥" + item.goodsPrice);
                        holder.setVisible(R.id.tv_price,false);
                    }
                    Glide.with(getActivity()).load(item.goodsImage).into((ImageView) holder.getView(R.id.iv_img));
                    holder.getView(R.id.ll_view).setOnClickListener(view1 -> {
                        if (LEmptyTool.isEmpty(item.goodsId)) {
                            LToast.normal("数据出错了");
                        }else {
                            Bundle args = new Bundle();
                            args.putString("gcId", item.goodsId);
                            LActivityTool.startActivity(args, GoodsDetailActivity.class);
                        }
                    });
                } else {
                    holder.setVisible(R.id.ll_view, true);
                }

            }
        };
        ScrollFixLayoutHelper mSfh = new ScrollFixLayoutHelper(ScrollFixLayoutHelper.BOTTOM_RIGHT, 0, 0);
        mSfh.setItemCount(1);
        mSfh.setPadding(20, 20, 20, 20);
        mSfh.setMargin(20, 20, 20, 96);
        mSfh.setBgColor(0xFF888888);
        mSfh.setAspectRatio(6);
        mSfh.setAlignType(ScrollFixLayoutHelper.BOTTOM_RIGHT);
        mSfh.setX(30);
        mSfh.setY(50);
        mSfh.setShowType(ScrollFixLayoutHelper.SHOW_ON_ENTER);

        final BaseDelegateAdapter mToTopAdapter = new BaseDelegateAdapter(getContext(), mSfh, R.layout.vlayout_fix_to_top, 1, 11) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.getView(R.id.iv_to_top).setOnClickListener(view -> mVirtualLayoutManager.scrollToPosition(0));
            }
        };
        mAdapterLinkedList.add(mToTopAdapter);


        mTeaNewsAdapter = new BaseDelegateAdapter(getContext(), new LinearLayoutHelper(), R.layout.vlayout_tea_news, 1, 10) {

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                SlidingTabLayout tabLayout = holder.getView(R.id.tabLayout);
                ViewPager vp = holder.getView(R.id.viewpager);

                tabViewpagerAdapter = new TVPAdapter(getFragmentManager(), mFragments, mTitle);
                vp.setAdapter(tabViewpagerAdapter);
                tabLayout.setViewPager(vp);

                Object tag = vp.getTag();
                if (tag != null)
                    vp.setCurrentItem((Integer) tag);
                vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        vp.setTag(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });



            }
        };

    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        initNet();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_msg:
                LActivityTool.startActivity(MsgActivity.class);
                break;
        }
    }

    @Subscribe
    public void ctrlMsgTip(DataEvent event) {
        if ("msgChange".equals(event.message)) {
            ctrlMsgTip();
        }
    }

    private void ctrlMsgTip() {
        String memberId;
        if (pdc.mCurrentUser == null) {
            memberId = "-1";
        } else {
            memberId = pdc.mCurrentUser.memberId;
        }
        int unReadCount = DataSupport.where("read = ? and memberid = ?", "0", memberId).count(PushedMsg.class);
        $(R.id.v_msg_tip).setVisibility(unReadCount > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
