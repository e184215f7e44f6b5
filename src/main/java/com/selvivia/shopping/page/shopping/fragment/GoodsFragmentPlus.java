/*
 * Shows one product's detail tab. A request fetches the product by goodsId, plus the member id
 * when a user is signed in, and its response fills the banner, price, promotion, delivery,
 * comment, store and hot-sale sections. A second request loads the product's spec data into
 * goodsSpec, which the buy-count row needs before it can open the cart popup. Adding to the cart
 * then refreshes the cart badge in the host activity. goodsId is shared state: it comes from the
 * "id" argument and can be replaced by a "selectId" event, which reloads everything, or by the
 * spec chosen in the popup.
 */
package com.selvivia.shopping.page.shopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.selvivia.shopping.model.GoodsDetailSpec;
import com.selvivia.shopping.model.GoodsSpec;
import com.selvivia.shopping.model.HotSaleItem;
import com.selvivia.shopping.model.ImageItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.view.MyElideTextView;
import com.selvivia.shopping.view.ShoppingCartPop;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsFragmentPlus extends BaseFragment {
    private static final String TAG = "GoodsFragment";
    /**
     * Product id used by every request here. It is set from the arguments in onCreate and later
     * overwritten by refreshData or by a non-default spec id in the add-cart callback, so later
     * requests use the newest value.
     */
    private String goodsId;


    /**
     * Stores the id under the "id" key that onCreate reads back. A fragment created without this
     * method has no arguments, so getArguments() returns null and onCreate fails.
     */
    public static BaseFragment newInstance(String id) {
        GoodsFragmentPlus fragment = new GoodsFragmentPlus();
        Bundle b = new Bundle();
        b.putString("id", id);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsId = getArguments().getString("id");
    }

    private Banner mBanner;
    private TextView tvGoodsName;
    private TextView tvGoodsPrice;
    private MyElideTextView tvMarketPrice;
    private TextView tvSaleNum;
    private LinearLayout llActive;
    private LinearLayout llDiscount;
    private LinearLayout llGift;
    private TextView tvDiscount;
    private RecyclerView rvGift;
    private TextView tvAddressInfo;
    private TextView tvHaveGoods;
    private TextView tvBuyNum;
    private RelativeLayout rlBuyNum;
    private TextView tvGoodCommentPercent;
    private TextView tvGoodCommentNum;
    private RelativeLayout rlComment;
    private TextView tvStoreName;
    private TextView tvDesc;
    private TextView tvServer;
    private TextView tvDelivery;
    private LinearLayout llStore;
    private RecyclerView rvHot;

    /**
     * Starts as an empty object and is replaced by each successful detail response. The click
     * listeners read this field when they are clicked, not when they are set, so they always see
     * the latest loaded product.
     */
    private GoodsDetail detail = new GoodsDetail();
    /**
     * Stays null until initSpec's request succeeds. While it is null, the buy-count row shows an
     * error toast instead of opening the popup.
     */
    private GoodsSpec goodsSpec;
    /**
     * Holds the value of the last spec entry scanned in the detail response.
     */
    private String value;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_plus;
    }

    @Override
    public void initView() {
        mBanner = $(R.id.banner);
        tvGoodsName = $(R.id.tv_goods_name);
        tvGoodsPrice = $(R.id.tv_goods_price);
        tvMarketPrice = $(R.id.tv_market_price);
        tvSaleNum = $(R.id.tv_sale_num);
        llActive = $(R.id.ll_active);
        llDiscount = $(R.id.ll_discount);
        llGift = $(R.id.ll_gift);
        tvDiscount = $(R.id.tv_discount);
        rvGift = $(R.id.recycler_view);
        tvAddressInfo = $(R.id.tv_address_info);
        tvHaveGoods = $(R.id.tv_have_goods);
        tvBuyNum = $(R.id.tv_buy_num);
        rlBuyNum = $(R.id.rl_buy_num);
        tvGoodCommentPercent = $(R.id.tv_good_comment_percent);
        tvGoodCommentNum = $(R.id.tv_good_comment_num);
        rlComment = $(R.id.rl_comment);
        tvStoreName = $(R.id.tv_store_name);
        tvDesc = $(R.id.tv_desc);
        tvServer = $(R.id.tv_server);
        tvDelivery = $(R.id.tv_delivery);
        llStore = $(R.id.ll_store);
        rvHot = $(R.id.rv_hot);

        // 设置图片加载器
        mBanner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        // Autoplay moves to the next image every 5000 ms.
        mBanner.setDelayTime(5000);
        mBanner.setIndicatorGravity(BannerConfig.CENTER);
        mBanner.setOnBannerListener(position -> {

        });
    }

    @Override
    public void initData() {
        // Fetches the cart count once at setup; onResume repeats the call so the badge catches
        // changes made on other screens.
        initCartNum();
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onResume() {
        super.onResume();
        initCartNum();
    }

    @Override
    public void initNet() {
        // The member id is sent only when a user is logged in, otherwise null. On failure the
        // error is logged and toasted, and the status view switches to its error state.
        pdc.goodsDetail(HTTP_TASK_TAG, goodsId, pdc.mCurrentUser == null ? null : pdc.mCurrentUser.memberId, new HtGenericsCallback<GoodsDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
                statusView.onErrorView();
            }

            @Override
            public void onResponse(GoodsDetail data, int id) {
                // Banner URLs are collected in the order of imageList and handed to the banner
                // before the rest of the page is filled.
                ArrayList<String> list = new ArrayList<>();
                for (ImageItem item : data.imageList) {
                    list.add(item.img);
                }
// 设置图片网址或地址的集合
                mBanner.setImages(list);
                mBanner.start();
                detail = data;
                // Any promotion type other than "0", including null, shows the market price next
                // to the current price; type "0" hides the market price view.
                if (!"0".equals(detail.goodsPromotionType)) {
                    tvGoodsPrice.setText("￥" + detail.goodsPrice);
                    tvMarketPrice.setText("￥" + detail.marketPrice);
                } else {
                    tvGoodsPrice.setText("￥" + detail.goodsPrice);
                    tvMarketPrice.setVisibility(View.GONE);
                }
                tvGoodsName.setText(detail.goodsName);
                tvSaleNum.setText("已售:" + detail.goodsSalenum);
                // Because && binds tighter than ||, this reads as "gifts present, or time-limit
                // title present". The discount and gift rows are only ever made visible here,
                // never hidden, so their default state comes from the layout.
                if (null != detail.giftList && detail.giftList.size() > 0 || !TextUtils.isEmpty(detail.TimeLimitTitle)) {
                    llActive.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(detail.TimeLimitTitle)) {// 折扣信息
                        llDiscount.setVisibility(View.VISIBLE);
                        tvDiscount.setText(detail.TimeLimitTitle);
                    }
                    if (null != detail.giftList && detail.giftList.size() > 0) {// 满赠送信息
                        llGift.setVisibility(View.VISIBLE);
                        PromotionAdapter adapter = new PromotionAdapter(detail.giftList);
                        rvGift.setLayoutManager(new LinearLayoutManager(getContext()));
                        rvGift.setAdapter(adapter);
                    }
                } else {
                    llActive.setVisibility(View.GONE);
                }

                tvAddressInfo.setText("送至：" + detail.areaName + "  " + detail.content);
                tvHaveGoods.setText(detail.ifStoreCn);
                // The loop overwrites value on each entry, so only the last spec counts. For
                // example, specs "Red" then "Large" show "Large"; an empty list or empty value
                // shows the default label.
                if (null != detail.goodsDetailSpec) {
                    value = null;
                    for (GoodsDetailSpec.SpecBean item : detail.goodsDetailSpec.spec) {
                        value = item.specValue.value;
                    }
                    if (TextUtils.isEmpty(value)) {
                        tvBuyNum.setText("已选择：默认");
                    } else {
                        tvBuyNum.setText("已选择：" + value);
                    }
                }
                // The listener is set again on every detail response, so a reload through
                // refreshData replaces the earlier one.
                rlBuyNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null == goodsSpec) {
                            LToast.normal("数据出错了");
                            return;
                        }
                        // The popup is built from the current detail and goodsSpec, anchored to
                        // the goods_layout view.
                        ShoppingCartPop shop = new ShoppingCartPop(getActivity(), $(R.id.goods_layout), detail, pdc, "加入购物车", goodsSpec);
                        shop.toggle();
                        // Choosing a spec in the popup updates the label at once, before anything
                        // is added to the cart.
                        shop.setOnSpecSelectedListener(spec -> tvBuyNum.setText("已选择：" + spec.value));
                        shop.setAddCartListener((goodsNum, selectId) -> {
                            // The id "默认" means the default spec and keeps goodsId. Any other id
                            // replaces goodsId, so this and later requests use the selected
                            // variant.
                            if (!selectId.equals("默认")) {
                                goodsId = selectId;
                            }
                            pdc.addCart(HTTP_TASK_TAG, goodsId, goodsNum, new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogTool.e(TAG, e);
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(String data, int id) {
                                    // Only on success does the popup close and the badge refresh;
                                    // on error the popup stays open for another try.
                                    LToast.normal("加入购物车成功");
                                    initCartNum();
                                    shop.dismiss();
                                }
                            });
                        });
                    }
                });
                tvGoodCommentPercent.setText("好评率 " + detail.goodsPercent + "%");
                tvGoodCommentNum.setText(detail.evaluationCount + "人评价");
                rlComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches the host activity to page 2 only when it is a
                        // GoodsDetailActivity; in any other host the click does nothing.
                        Activity activity = getActivity();
                        if (activity instanceof GoodsDetailActivity) {
                            ((GoodsDetailActivity) activity).setPage(2);
                        }
                    }
                });
                tvStoreName.setText(detail.storeInfo.storeName);
                // Credit lines are filled only when storeCredit is present; otherwise they keep
                // their layout text.
                if (null != detail.storeInfo.storeCredit) {
                    CreditItem desc = detail.storeInfo.storeCredit.storeDesccredit;
                    CreditItem server = detail.storeInfo.storeCredit.storeServicecredit;
                    CreditItem delivery = detail.storeInfo.storeCredit.storeDeliverycredit;
                    // Each line shows the credit item's label text, a full-width colon, then its
                    // score.
                    tvDesc.setText(desc.text + "：" + desc.credit);
                    tvServer.setText(server.text + "：" + server.credit);
                    tvDelivery.setText(delivery.text + "：" + delivery.credit);
                }
                llStore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle arg = new Bundle();
                        // The store screen expects the store id under the "store_id" key.
                        arg.putString("store_id", detail.storeInfo.storeId);
                        LActivityTool.startActivity(arg, StoreActivity.class);
                    }
                });
                SaleItemsAdapter hotAdapter = new SaleItemsAdapter(detail.hotSales);
                // Hot-sale items are laid out four per row.
                rvHot.setLayoutManager(new GridLayoutManager(getContext(), 4));
                rvHot.setAdapter(hotAdapter);
                // The presale list goes to the host activity only when it exists and the host is a
                // GoodsDetailActivity.
                if (null != detail && null != detail.storeInfo && null != detail.storeInfo.storePresales && getActivity() instanceof GoodsDetailActivity) {
                    ((GoodsDetailActivity) getActivity()).setSaleList(detail.storeInfo.storePresales);
                }
                // The success view is shown only after every section above has been filled.
                statusView.onSuccessView();
            }
        });
        // The spec request starts right after the detail request is sent, not after it answers, so
        // the two run independently and either may finish first.
        initSpec();
    }

    private void initSpec() {
        // On error goodsSpec keeps its previous value, which is null on the first load, so the
        // buy-count row keeps refusing to open.
        pdc.goodsSpec(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<GoodsSpec>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(GoodsSpec gs, int id) {
                goodsSpec = gs;
            }
        });
    }

    @Subscribe
    public void refreshData(DataEvent event) {
        // Only events whose index is "selectId" are handled. Their data becomes the new goodsId,
        // and initNet reloads both the detail and the spec.
        if ("selectId".equals(event.index)) {
            goodsId = event.data;
            initNet();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while unregistering happens only in onDestroy, so the check
        // keeps the fragment from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so that no further events reach a fragment being
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Hot-sale cell showing image, name and promotion price. Tapping it opens GoodsDetailActivity
     * with the item's id under the "gcId" key.
     */
    private class SaleItemsAdapter extends BaseQuickAdapter<HotSaleItem, BaseViewHolder> {

        public SaleItemsAdapter(List<HotSaleItem> data) {
            super(R.layout.vlayout_commend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, HotSaleItem item) {
            GlideApp.with(GoodsFragmentPlus.this.getContext()).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_goods_name, item.goodsName);
            helper.setText(R.id.tv_goods_price, "￥" + item.goodsPromotionPrice);
            helper.getView(R.id.ll_view).setOnClickListener(v -> {
                Intent intent = new Intent(GoodsFragmentPlus.this.getContext(), GoodsDetailActivity.class);
                intent.putExtra("gcId", item.goodsId);
                startActivity(intent);
            });
        }
    }

    /**
     * Runs only for a logged-in user; otherwise no request is made and the badge is left as it is.
     */
    private void initCartNum() {
        if (pdc.mCurrentUser != null) {
            pdc.cartNum(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<CartNum>() {
                @Override
                public void onError(Call call, Exception e, int id) {

                    LogTool.e(TAG, e);
                }

                @Override
                public void onResponse(CartNum cartNum, int id) {
                    // The badge lives in the host activity's layout, not in this fragment's, so it
                    // is looked up through getActivity(). It is made visible once a count arrives.
                    TextView tv = getActivity().findViewById(R.id.tv_shopping_cart_count);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(cartNum.cartNum);
                }
            });
        }
    }

    /**
     * Row for one gift promotion: the spending threshold, an optional gift image and an optional
     * reduction amount.
     */
    private class PromotionAdapter extends BaseQuickAdapter<GiftItem, BaseViewHolder> {
        public PromotionAdapter(List<GiftItem> data) {
            super(R.layout.item_promotion_info, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GiftItem item) {
            helper.setText(R.id.tv_purchase, item.price);
            ImageView iv_gift = helper.getView(R.id.iv_gift);
            LinearLayout ll_money = helper.getView(R.id.ll_money);
            LinearLayout ll_gift = helper.getView(R.id.ll_gift);
            // The gift image row is shown and made clickable only when an image URL is present. A
            // tap toasts the gift's goods id and opens that product's detail under "gcId".
            if (!TextUtils.isEmpty(item.goodsImageUrl)) {
                ll_gift.setVisibility(View.VISIBLE);
                GlideApp.with(GoodsFragmentPlus.this.getContext()).load(item.goodsImageUrl).into(iv_gift);
                iv_gift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LToast.showToastShort(item.goodsId);
                        Intent intent = new Intent(GoodsFragmentPlus.this.getContext(), GoodsDetailActivity.class);
                        intent.putExtra("gcId", item.goodsId);
                        startActivity(intent);
                    }
                });
            }
            // The reduction row is shown for any discount other than "0", including null, with the
            // discount text as given.
            if (!"0".equals(item.discount)) {
                ll_money.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_reduce, item.discount);
            }
        }
    }
}
