/*
 * Shows one store's home page in three sections: a banner of slider images, a two-tab ranking
 * pager and a two-column grid of recommended goods. The views are built in getSuccessView, then
 * initData asks pdc for the store home data of the store id taken from the fragment arguments. The
 * response callback saves the result in mStore, shows only the sections that have data and reports
 * error, empty or success to the base fragment. The rank pages and click handlers read mStore
 * later, so they depend on the response having been stored first.
 */
package com.selvivia.shopping.page.store.pager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.control.GlideImageLoader;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.model.StoreHome;
import com.selvivia.shopping.model.StoreSlider;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.page.store.pager.home.RankPager;
import com.selvivia.shopping.view.RvDivider;
import com.yhy.tabnav.adapter.TpgAdapter;
import com.yhy.tabnav.tpg.PagerFace;
import com.yhy.tabnav.widget.TpgView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreHomePager extends BaseTpgFragment<StoreActivity>
{
    private String mStoreId;
    private StoreHome mStore;

    private View mView;
    private Banner bnrSlider;
    private TpgView tvRand;
    private RecyclerView rvRecommend;
    private LinearLayout llRank;
    private LinearLayout llRec;

    /**
     * Tab titles for the rank pager; index 0 must stay the collect ranking and index 1 the sales
     * ranking, because getPager picks the list by this same position.
     */
    private final List<String> mRnakTitle = new ArrayList<>();
    private RankPagerAdapter mPagerAdapter;
    private GoodsAdapter mGoodsAdapter;
    private final List<GoodsItem> mGoodsList = new ArrayList<>();

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root layout params from the XML are not applied
        // against a container here.
        mView = inflater.inflate(R.layout.tpg_store_home,null,false);
        bnrSlider = (Banner) mView.findViewById(R.id.bnr_slider);
        tvRand = (TpgView) mView.findViewById(R.id.tv_rank);
        rvRecommend = (RecyclerView) mView.findViewById(R.id.rv_recommend);
        llRank = (LinearLayout) mView.findViewById(R.id.ll_rank);
        llRec = (LinearLayout) mView.findViewById(R.id.ll_rec);

        // Banner
        bnrSlider.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        bnrSlider.setImageLoader(new GlideImageLoader());
        bnrSlider.setBannerAnimation(Transformer.Default);
        bnrSlider.isAutoPlay(true);
        // Slides advance every 5000 ms, i.e. five seconds per image while auto play is on.
        bnrSlider.setDelayTime(5000);
        bnrSlider.setIndicatorGravity(BannerConfig.CENTER);

        rvRecommend.setLayoutManager(new GridLayoutManager(mActivity,2));

        return mView;
    }

    @Override
    public void initData()
    {

        // With no arguments the id is null and is still passed to loadStoreHome unchanged.
        mStoreId = getArguments()!=null ? getArguments().getString("store_id") : null;

        // Clearing first keeps the list at exactly two titles if initData runs again on the same
        // fragment.
        mRnakTitle.clear();
        mRnakTitle.add("收藏排行");
        mRnakTitle.add("销量排行");

        pdc.loadStoreHome(this, mStoreId, new HtGenericsCallback<StoreHome>()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // Any request failure switches the page to its error state; no section is filled.
                tpgError();
            }

            @Override
            public void onResponse(StoreHome storeHome, int id)
            {
                mStore = storeHome;
                // Because && binds tighter than ||, this reads as: null response, or all four of
                // sliders, hot sales, collect rank and recommended goods empty. If any one has
                // items, the else branch runs, and at least one of its three blocks then calls
                // tpgSuccess.
                if(storeHome==null ||
                        (storeHome.storeInfo==null || storeHome.storeInfo.mbSliders==null || storeHome.storeInfo.mbSliders.size()==0) &&
                                (storeHome.storeHotSales==null || storeHome.storeHotSales.size()==0) &&
                                (storeHome.storeCollectRank==null || storeHome.storeCollectRank.size()==0) &&
                                (storeHome.recGoodsList==null || storeHome.recGoodsList.size()==0)
                        )
                {
                    tpgEmpty();
                }
                else
                {
                    // Banner
                    if(storeHome.storeInfo!=null && storeHome.storeInfo.mbSliders!=null && storeHome.storeInfo.mbSliders.size()>0)
                    {
                        tpgSuccess();
                        List<String> imgList = new ArrayList<>();
                        bnrSlider.setVisibility(View.VISIBLE);
                        // The image URLs are added in slider order, so banner position n matches
                        // mbSliders index n in the click handler below.
                        for(StoreSlider ss : mStore.storeInfo.mbSliders)
                        {
                            imgList.add(ss.imgUrl);
                        }
                        bnrSlider.setImages(imgList);
                        bnrSlider.start();

                        bnrSlider.setOnBannerListener(new OnBannerListener()
                        {
                            @Override
                            public void OnBannerClick(int position)
                            {
                                // The click reads mStore at click time, using the banner position
                                // as the index into the same slider list that built imgList.
                                StoreSlider item = mStore.storeInfo.mbSliders.get(position);
                                // Only sliders with type "2" react to a click, opening the goods
                                // detail page with the slider's goodsId under the key "gcId";
                                // other types do nothing.
                                if("2".equals(item.type))
                                {
                                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                                    intent.putExtra("gcId",item.goodsId);
                                    startActivity(intent);
                                }
                            }
                        });
                    }

                    // 排行
                    if((storeHome.storeCollectRank!=null && storeHome.storeCollectRank.size()>0) ||
                            (storeHome.storeHotSales!=null && storeHome.storeHotSales.size()>0))
                    {
                        tpgSuccess();
                        llRank.setVisibility(View.VISIBLE);
                        // The tab pager is shown when either ranking has items, so a tab can open
                        // with an empty or null list for the other ranking.
                        mPagerAdapter = new RankPagerAdapter(getChildFragmentManager());
                        tvRand.setAdapter(mPagerAdapter);
                    }

                    // 店铺推荐
                    if(storeHome.recGoodsList!=null && storeHome.recGoodsList.size()>0)
                    {
                        tpgSuccess();
                        llRec.setVisibility(View.VISIBLE);
                        // Cleared before the copy so a repeated response replaces the shown goods
                        // instead of appending to them.
                        mGoodsList.clear();
                        if(mStore.recGoodsList!=null)
                        {
                            mGoodsList.addAll(mStore.recGoodsList);
                        }

                        mGoodsAdapter = new GoodsAdapter(mGoodsList);
                        mGoodsAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                        // The position indexes mGoodsList, which is the same list the adapter was
                        // built on, so the clicked cell and the opened goods match.
                        mGoodsAdapter.setOnItemClickListener((adapter1, view, position) -> {
                            GoodsItem item = mGoodsList.get(position);
                            Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                            intent.putExtra("gcId",item.goodsId);
                            startActivity(intent);
                        });

                        rvRecommend.setAdapter(mGoodsAdapter);
                        // Adds a half-dp divider in the colorLine color between the grid cells.
                        rvRecommend.addItemDecoration(new RvDivider.Builder(mActivity).color(mActivity.getResources().getColor(R.color.colorLine)).widthDp(.5F).build());
                    }
                }
            }
        });

    }

    /**
     * Binds each recommended GoodsItem into the shared grid-goods cell layout.
     */
    private class GoodsAdapter extends BaseQuickAdapter<GoodsItem,BaseViewHolder>
    {

        public GoodsAdapter(List<GoodsItem> data)
        {
            super(R.layout.item_grid_goods,data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsItem item)
        {
            // The shared cell layout has a description and an extra row that this grid does not
            // use, so they are hidden on every bind.
            helper.getView(R.id.tv_goods_descr).setVisibility(View.GONE);
            helper.getView(R.id.rl_etc).setVisibility(View.GONE);

            Glide.with(mActivity).load(item.goodsImage).into((ImageView)helper.getView(R.id.iv_photo));
            helper.setText(R.id.tv_goods_title,item.goodsName);
            // The price is shown as a yen sign followed by the raw value, e.g. a goodsPrice of
            // 12.5 is shown as "￥12.5".
            helper.setText(R.id.tv_goods_price,"￥"+item.goodsPrice);
        }
    }

    /**
     * Builds the two rank tabs from mRnakTitle and hands each page its ranking list.
     */
    private class RankPagerAdapter extends TpgAdapter<String>
    {

        RankPagerAdapter(FragmentManager fm)
        {
            // Passes the shared title list, whose two entries match the two page positions used in
            // getPager.
            super(fm, mRnakTitle);
        }

        @Override
        public CharSequence getTitle(int position, String data)
        {
            // The tab label is the title string itself, such as "收藏排行" for position 0.
            return data;
        }

        @Override
        public PagerFace getPager(int position)
        {
            // A new RankPager is made on each call; if mStore is still null it gets no arguments
            // at all.
            RankPager pager = new RankPager();
            if(mStore!=null)
            {
                Bundle arg = new Bundle();
                // Position 0 receives storeCollectRank and any other position receives
                // storeHotSales, cast to Serializable under the key "goods_list"; a null list is
                // stored as null.
                arg.putSerializable("goods_list",position==0 ? (Serializable)mStore.storeCollectRank : (Serializable)mStore.storeHotSales);
                pager.setArguments(arg);
            }
            return pager;
        }
    }

}
