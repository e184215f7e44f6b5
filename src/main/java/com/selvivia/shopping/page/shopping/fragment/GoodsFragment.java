/*
 * Builds the goods-detail page as one RecyclerView made of stacked vlayout sections: a banner,
 * price and name, promotions, delivery address, spec picker, comment summary, store card, and a
 * grid of recommended goods. initView builds every section adapter once. Each one reads the shared
 * fields detail, imgList, hotSaleItems and goodsSpec when it binds. initNet fills those fields
 * from two independent requests, one for the detail and one for the spec, then notifies the
 * sections. The goods id can change later from an EventBus event or from a spec chosen in the cart
 * popup. The cart badge in the host activity is refreshed on load, on resume and after an item is
 * added.
 */
package com.selvivia.shopping.page.shopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.control.GlideImageLoader;
import com.selvivia.shopping.model.CartNum;
import com.selvivia.shopping.model.CreditItem;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.GiftItem;
import com.selvivia.shopping.model.GoodsDetail;
import com.selvivia.shopping.model.GoodsSpec;
import com.selvivia.shopping.model.HotSaleItem;
import com.selvivia.shopping.model.ImageItem;
import com.selvivia.shopping.page.home.adapter.BaseDelegateAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.ShoppingCartPop;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsFragment extends BaseFragment {
    private static final String TAG = "GoodsFragment";
    private RecyclerView mRecyclerView;
    private RecyclerView.RecycledViewPool mViewPool;
    private VirtualLayoutManager mVirtualLayoutManager;
    private DelegateAdapter mDelegateAdapter;
    /**
     * Order in this list is the top-to-bottom order of the sections; initNet relies on the
     * promotion section sitting at index 2, right after the banner and the goods info.
     */
    private List<DelegateAdapter.Adapter> mAdapters = new LinkedList<>();
    private BaseDelegateAdapter mGoodsAdapter;
    private BaseDelegateAdapter mBannerAdapter;
    private BaseDelegateAdapter mPromotionAdapter;
    private BaseDelegateAdapter mAddrAdapter;
    private BaseDelegateAdapter mBuyNumAdapter;
    private BaseDelegateAdapter mCommentAdapter;
    private BaseDelegateAdapter mCommendAdapter;
    private List<HotSaleItem> hotSaleItems = new ArrayList<>();
    /**
     * Starts as an empty object so that binds running before the network response do not
     * dereference a null detail; its fields are unset until initNet replaces it.
     */
    private GoodsDetail detail = new GoodsDetail();
    private ArrayList<ImageItem> imgList = new ArrayList<>();
    /**
     * Read from the arguments in onCreate, then overwritten by the refreshData event or by a
     * non-default spec choice, so later requests use the latest id.
     */
    private String goodsId;
    /**
     * Stays null until the spec request in initSpec returns; the spec picker refuses to open while
     * it is null.
     */
    private GoodsSpec goodsSpec;

    /**
     * Create the fragment only through this factory, because onCreate reads the "id" argument and
     * getArguments() would otherwise return null.
     */
    public static BaseFragment newInstance(String goodsId) {
        GoodsFragment fragment = new GoodsFragment();
        Bundle b = new Bundle();
        b.putString("id", goodsId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getArguments().getString("id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods;
    }

    @Override
    public void initView() {
        mRecyclerView = $(R.id.recyclerView);
        mVirtualLayoutManager = new VirtualLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mVirtualLayoutManager);

        //设置组件的复用回收池
        mViewPool = new RecyclerView.RecycledViewPool();
        mRecyclerView.setRecycledViewPool(mViewPool);
        // Lets the pool keep up to 20 recycled views of view type 0.
        mViewPool.setMaxRecycledViews(0, 20);
        mDelegateAdapter = new DelegateAdapter(mVirtualLayoutManager, true);
        mRecyclerView.setAdapter(mDelegateAdapter);

        // Clearing first keeps the list from holding each section twice if initView runs again on
        // the same instance.
        mAdapters.clear();

        LinearLayoutHelper BannerHelper = new LinearLayoutHelper();
        mBannerAdapter = new BaseDelegateAdapter(getContext(), BannerHelper, R.layout.vlayout_goods_banner, 1, 1) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Rebuilds the URL list from imgList on every bind, so the banner reflects
                // whatever initNet last copied in after notifyDataSetChanged.
                ArrayList<String> arrayList = new ArrayList<>();
                for (ImageItem item : imgList) {
                    arrayList.add(item.img);
                }
                Banner mBanner = holder.getView(R.id.banner);
                mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                mBanner.setImageLoader(new GlideImageLoader());
                mBanner.setImages(arrayList);
                mBanner.setBannerAnimation(Transformer.DepthPage);
                mBanner.isAutoPlay(true);
                mBanner.setDelayTime(5000);
                mBanner.setIndicatorGravity(BannerConfig.CENTER);
                //banner设置方法全部调用完毕时最后调用
                mBanner.start();
                mBanner.setOnBannerListener(i -> {
                });
            }
        };
        mAdapters.add(mBannerAdapter);

        LinearLayoutHelper goodsHelper = new LinearLayoutHelper();
        mGoodsAdapter = new BaseDelegateAdapter(getContext(), goodsHelper, R.layout.vlayout_goods_info, 1, 2) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // A null promotion type also takes this branch, because "0".equals(null) is false.
                // In that case both the current price and the market price are shown.
                if (!"0".equals(detail.goodsPromotionType)) {
                    holder.setText(R.id.tv_goods_price, "￥" + detail.goodsPrice);
                    holder.setText(R.id.tv_market_price, "￥" + detail.marketPrice);
                } else {
                    //没有打折之前，市场价就是商品价格
                    holder.setText(R.id.tv_goods_price, "￥" + detail.goodsPrice);
                    // With no promotion only the goods price is meaningful, so the market price
                    // view is hidden rather than left showing a duplicate figure.
                    holder.setVisible(R.id.tv_market_price, false);
                }
                holder.setText(R.id.tv_goods_name, detail.goodsName);
                holder.setText(R.id.tv_sale_num, "已售:" + detail.goodsSalenum);
            }
        };
        mAdapters.add(mGoodsAdapter);

        LinearLayoutHelper promotionHelper = new LinearLayoutHelper();
        mPromotionAdapter = new BaseDelegateAdapter(getContext(), promotionHelper, R.layout.vlayout_promotion_info_b, 1, 4) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RecyclerView recyclerView = holder.getView(R.id.recycler_view);
                View discount = holder.getView(R.id.ll_discount);
                View gift = holder.getView(R.id.ll_gift);
                //限时折扣
                if (!TextUtils.isEmpty(detail.TimeLimitTitle)) {
                    discount.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_discount, detail.TimeLimitTitle);
                }
                //赠送的商品
                if (detail.giftList != null && detail.giftList.size() > 0) {
                    gift.setVisibility(View.VISIBLE);
                    // A new inner adapter is attached on each bind, built from the current gift
                    // list.
                    PromotionAdapter adapter = new PromotionAdapter(detail.giftList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(adapter);
                }

            }
        };
        mAdapters.add(mPromotionAdapter);

        LinearLayoutHelper addrHelper = new LinearLayoutHelper();
        mAddrAdapter = new BaseDelegateAdapter(getContext(), addrHelper, R.layout.vlayout_address_info, 1, 5) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                TextView textView = holder.getView(R.id.tv_address_info);
                textView.setText("送至：" + detail.areaName + "  " + detail.content);

                // Shows the stock text exactly as the server sends it.
                holder.setText(R.id.tv_have_goods, detail.ifStoreCn);
            }
        };
        mAdapters.add(mAddrAdapter);
        LinearLayoutHelper buyNumHelper = new LinearLayoutHelper();
        mBuyNumAdapter = new BaseDelegateAdapter(getContext(), buyNumHelper, R.layout.vlayout_goods_buy_num, 1, 6) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                RelativeLayout view = holder.getView(R.id.rl_buy_num);
                TextView tvBuyNum = holder.getView(R.id.tv_buy_num);
                if (detail.goodsDetailSpec != null) {
                    // Takes the spec entry at this section's own adapter position. An empty value
                    // is shown as the default choice.
                    String value = detail.goodsDetailSpec.spec.get(position).specValue.value;
                    if (TextUtils.isEmpty(value)) {
                        tvBuyNum.setText("已选择：默认");
                    } else {
                        tvBuyNum.setText("已选择：" + value);
                    }

                    view.setOnClickListener(v -> {
                        // The spec request runs separately from the detail request, so a tap can
                        // arrive before it finishes; in that case only a toast is shown.
                        if (goodsSpec == null) {
                            LToast.normal("数据出错了");
                        } else {
                            ShoppingCartPop pop = new ShoppingCartPop(getActivity(), $(R.id.stateLayout), detail, pdc, "加入购物车", goodsSpec);
                            pop.toggle();
                            // Updates the label as soon as the user picks a spec in the popup,
                            // before anything is added to the cart.
                            pop.setOnSpecSelectedListener((spec) -> {
                                tvBuyNum.setText("已选择：" + spec.value);
                            });
                            pop.setAddCartListener((num, selectId) -> {
                                // "默认" means the default spec was kept, so the current id stays.
                                // Any other selectId replaces goodsId for this request and for all
                                // later requests.
                                if (!selectId.equals("默认")) {
                                    goodsId = selectId;
                                }
                                pdc.addCart(HTTP_TASK_TAG, goodsId, num, new HtGenericsCallback<String>() {
                                    @Override
                                    public void onError(Call call, Exception e, int i) {
                                        LogTool.e(TAG, e);
                                        LToast.normal(e.getMessage());
                                    }

                                    @Override
                                    public void onResponse(String s, int i) {
                                        LToast.normal("加入购物车成功");
                                        // Refreshes the cart badge after a successful add and
                                        // closes the popup only on success, so on error the popup
                                        // stays open for a retry.
                                        initCartNum();
                                        pop.dismiss();
                                    }
                                });
                            });

                        }
                    });
                }
            }
        };
        mAdapters.add(mBuyNumAdapter);

        LinearLayoutHelper lineHelper = new LinearLayoutHelper();
        // Separator rows between sections carry no data and need no binding.
        BaseDelegateAdapter line = new BaseDelegateAdapter(getContext(), lineHelper, R.layout.vlayout_line, 1, 11);
        mAdapters.add(line);

        LinearLayoutHelper commentHelper = new LinearLayoutHelper();
        mCommentAdapter = new BaseDelegateAdapter(getContext(), commentHelper, R.layout.vlayout_goods_comment, 1, 7) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                holder.setText(R.id.tv_good_comment_percent, "好评率 " + detail.goodsPercent + "%");
                holder.setText(R.id.tv_good_comment_num, detail.evaluationCount + "人评价");
                // Switches the host activity to its page at index 2; this does nothing when the
                // fragment sits in another activity.
                holder.itemView.setOnClickListener(v -> {
                    Activity activity = getActivity();
                    if (activity instanceof GoodsDetailActivity) {
                        ((GoodsDetailActivity) activity).setPage(2);
                    }
                });
            }
        };
        mAdapters.add(mCommentAdapter);

        LinearLayoutHelper lineHelper2 = new LinearLayoutHelper();
        BaseDelegateAdapter line2 = new BaseDelegateAdapter(getContext(), lineHelper2, R.layout.vlayout_line, 1, 12);
        mAdapters.add(line2);

        LinearLayoutHelper storeHelper = new LinearLayoutHelper();
        BaseDelegateAdapter mStoreAdapter = new BaseDelegateAdapter(getContext(), storeHelper, R.layout.vlayout_store_info, 1, 9) {
            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Both the store name and the credit rows depend on storeInfo from the detail
                // response, so nothing is filled until it has arrived.
                if (detail != null && detail.storeInfo != null) {
                    holder.setText(R.id.tv_store_name, detail.storeInfo.storeName);
                    if (detail.storeInfo.storeCredit != null) {
                        CreditItem desc = detail.storeInfo.storeCredit.storeDesccredit;
                        CreditItem service = detail.storeInfo.storeCredit.storeServicecredit;
                        CreditItem delivery = detail.storeInfo.storeCredit.storeDeliverycredit;
                        // Each credit line is written as label, full-width colon, then score, for
                        // example a label of "描述" with credit 4.8 shows "描述：4.8".
                        holder.setText(R.id.tv_desc, desc.text + "：" + desc.credit);
                        holder.setText(R.id.tv_server, service.text + "：" + service.credit);
                        holder.setText(R.id.tv_delivery, delivery.text + "：" + delivery.credit);
                    }
                }
                holder.itemView.setOnClickListener(view -> {
                    // 店铺信息尚未加载时不跳转
                    if (detail == null || detail.storeInfo == null) {
                        return;
                    }
                    Bundle arg = new Bundle();
                    arg.putString("store_id", detail.storeInfo.storeId);
                    LActivityTool.startActivity(arg, StoreActivity.class);
                });
            }
        };
        mAdapters.add(mStoreAdapter);

        LinearLayoutHelper lineHelper3 = new LinearLayoutHelper();
        BaseDelegateAdapter line3 = new BaseDelegateAdapter(getContext(), lineHelper3, R.layout.vlayout_line, 1, 13);
        mAdapters.add(line3);

        LinearLayoutHelper commendTitleHelper = new LinearLayoutHelper();
        BaseDelegateAdapter commendTitleAdapter = new BaseDelegateAdapter(getContext(), commendTitleHelper, R.layout.vlayout_commend_title, 1, 10);
        mAdapters.add(commendTitleAdapter);

        // Four columns with 16 px vertical gaps and top and bottom padding on a white background
        // for the recommendation grid.
        GridLayoutHelper mGlh = new GridLayoutHelper(4);
        mGlh.setMargin(0, 0, 0, 0);
        mGlh.setPadding(0, 16, 0, 16);
        mGlh.setVGap(16);
        mGlh.setHGap(0);
        mGlh.setBgColor(0xFFFFFFFF);

        mCommendAdapter = new BaseDelegateAdapter(getContext(), mGlh, R.layout.vlayout_commend, 8, 8) {
            @Override
            public int getItemCount() {
                // Caps the superclass count at the number of hot-sale items, so
                // hotSaleItems.get(position) in onBindViewHolder stays in range. For example, if
                // the superclass reports 8 and there are 3 items, 3 cells show; with 0 items the
                // grid is empty.
                return Math.min(super.getItemCount(), hotSaleItems.size());
            }

            @Override
            public void onBindViewHolder(BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                HotSaleItem item = hotSaleItems.get(position);
                GlideApp.with(getContext()).load(item.goodsImage).into((ImageView) holder.getView(R.id.iv_img));
                holder.setText(R.id.tv_goods_name, item.goodsName);
                holder.setText(R.id.tv_goods_price, "￥" + item.goodsPromotionPrice);
                holder.getView(R.id.ll_view).setOnClickListener(v -> {
                    Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                    // The detail activity receives the goods id under the key "gcId".
                    intent.putExtra("gcId", item.goodsId);
                    startActivity(intent);
                });
            }
        };
        mAdapters.add(mCommendAdapter);

        // Hands the whole ordered list to the delegate adapter once; initNet calls this again
        // whenever the list changes.
        mDelegateAdapter.setAdapters(mAdapters);

    }

    @Override
    public void initData() {
        // Only the cart count is loaded here; the goods data itself comes from initNet.
        initCartNum();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume so the badge reflects cart changes made on other screens.
        initCartNum();
    }

    @Override
    public void initNet() {
        // A guest user sends a null member id, so the detail can still load without a login.
        pdc.goodsDetail(HTTP_TASK_TAG, goodsId, pdc.mCurrentUser == null ? null : pdc.mCurrentUser.memberId, new HtGenericsCallback<GoodsDetail>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
                statusView.onErrorView();
            }

            @Override
            public void onResponse(GoodsDetail data, int i) {
                //更新数据
                imgList.clear();
                // Replaces the banner images in place, since the banner adapter reads imgList and
                // not detail.
                imgList.addAll(data.imageList);
                if (LEmptyTool.isNotEmpty(mBannerAdapter)) {
                    mBannerAdapter.notifyDataSetChanged();
                }
                detail = data;
                // Always remove the promotion section first, so it never appears twice and drops
                // out when the new detail has no promotion. Removing it when it is absent simply
                // returns false.
                mAdapters.remove(mPromotionAdapter);
                if ((detail.giftList != null && detail.giftList.size() > 0) || !TextUtils.isEmpty(detail.TimeLimitTitle)) {
                    mPromotionAdapter.notifyDataSetChanged();
                    // Reinserting at index 2 puts it back right after the banner and the goods
                    // info, ahead of the address section.
                    mAdapters.add(2, mPromotionAdapter);
                    mDelegateAdapter.setAdapters(mAdapters);
                } else {
                    // setAdapters is still needed here so that the removal above reaches the
                    // screen.
                    mDelegateAdapter.setAdapters(mAdapters);
                }
                if (LEmptyTool.isNotEmpty(mGoodsAdapter)) {
                    mGoodsAdapter.notifyDataSetChanged();
                }
                hotSaleItems.clear();
                // The grid reads hotSaleItems, and its getItemCount follows this list's size.
                hotSaleItems.addAll(data.hotSales);
                if (LEmptyTool.isNotEmpty(mCommendAdapter)) {
                    mCommendAdapter.notifyDataSetChanged();
                }

                if (detail != null && detail.storeInfo != null && detail.storeInfo.storePresales != null) {
                    // The store's presale list is passed up only when the host is the goods-detail
                    // activity.
                    if (getActivity() instanceof GoodsDetailActivity) {
                        ((GoodsDetailActivity) getActivity()).setSaleList(detail.storeInfo.storePresales);
                    }
                }
                // The page leaves its loading state only after every section has been updated.
                statusView.onSuccessView();
            }
        });

        // Starts in parallel with the detail request, so the two responses can arrive in either
        // order; goodsSpec stays null until this one succeeds.
        initSpec();
    }

    private void initSpec() {
        // A failure is only logged, which leaves goodsSpec as before and keeps the spec picker
        // showing its error toast.
        pdc.goodsSpec(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<GoodsSpec>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(GoodsSpec gs, int i) {
                goodsSpec = gs;
            }
        });
    }

    /**
     * EventBus delivers DataEvent posts here while the fragment is registered, between onStart and
     * onDestroy.
     */
    @Subscribe
    public void refreshData(DataEvent event) {
        // Only the "selectId" event applies. It swaps in the new goods id and reloads both the
        // detail and the spec.
        if ("selectId".equals(event.index)) {
            goodsId = event.data;
            initNet();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, and registering an
        // already-registered subscriber would throw, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    public void onDestroy() {
        // Unregistering only in onDestroy keeps events arriving while the fragment is stopped but
        // not yet destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();

    }

    /**
     * 获取购物车数量
     */
    private void initCartNum() {
        // A guest user has no cart, so no request is sent and the badge keeps its current state.
        if (pdc.mCurrentUser != null) {
            pdc.cartNum(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<CartNum>() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    LogTool.e(TAG, e);
                }

                @Override
                public void onResponse(CartNum cartNum, int i) {
                    // The badge view belongs to the host activity's layout, not to this fragment,
                    // so it is looked up through getActivity().
                    TextView tv = getActivity().findViewById(R.id.tv_shopping_cart_count);
                    tv.setVisibility(View.VISIBLE);
                    // The badge is made visible only once a count has actually been returned.
                    tv.setText(cartNum.cartNum);
                }
            });
        }

    }

    /**
     * Lists the gift or reduction entries of the promotion block inside the promotion section's
     * nested RecyclerView.
     */
    private class PromotionAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {

        public PromotionAdapter(List<GiftItem> giftList) {
            super(R.layout.item_promotion_info, giftList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftItem item) {
            // The purchase price is shown on every row, whichever of the two row styles follows.
            helper.setText(R.id.tv_purchase, item.price);
            ImageView imageView = helper.getView(R.id.iv_gift);
            View money = helper.getView(R.id.ll_money);
            View gift = helper.getView(R.id.ll_gift);
            // A row with an image URL is a gift item: the money block is hidden and the image
            // opens that goods' detail page. A row without one is a price reduction: the gift
            // block is hidden and the discount text is shown instead.
            if (!TextUtils.isEmpty(item.goodsImageUrl)) {
                money.setVisibility(View.GONE);
                GlideApp.with(GoodsFragment.this.getContext()).load(item.goodsImageUrl).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LToast.showToastShort(item.goodsId);
                        Intent intent = new Intent(GoodsFragment.this.getContext(), GoodsDetailActivity.class);
                        // Uses the same "gcId" extra key as the recommendation grid, so the detail
                        // activity reads both the same way.
                        intent.putExtra("gcId", item.goodsId);
                        startActivity(intent);
                    }
                });
            } else {
                gift.setVisibility(View.GONE);
                helper.setText(R.id.tv_reduce, item.discount);
            }
        }
    }
}
