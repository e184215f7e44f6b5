/*
 * Shows one product: the goods id comes from the launching intent's "gcId" extra, three tab
 * fragments are built around it, and then product detail, spec and cart count are requested
 * through pdc with asynchronous callbacks. The detail response sets the off-sale state and the
 * favorite button, and it is also read by sharing, customer service and the purchase popup. The
 * spec response fills goodsSpec, which the add-to-cart action needs. A "selectId" DataEvent
 * replaces goodsId and reloads detail and spec. The cart badge is refreshed on resume and after
 * each successful add.
 */
package com.selvivia.shopping.page.shopping.shoppingUI;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.bilibili.socialize.share.core.shareparam.ShareParamWebPage;
import com.flyco.tablayout.SlidingTabLayout;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.helper.ShareHelper;
import com.selvivia.shopping.model.BuyInfo;
import com.selvivia.shopping.model.CartNum;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.GoodsDetail;
import com.selvivia.shopping.model.GoodsSpec;
import com.selvivia.shopping.model.Sales;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.shopping.fragment.GoodsCommentFragment;
import com.selvivia.shopping.page.shopping.fragment.GoodsDetailFragment;
import com.selvivia.shopping.page.shopping.fragment.GoodsFragmentPlus;
import com.selvivia.shopping.page.user.LoginActivity;
import com.selvivia.shopping.utils.QQUtils;
import com.selvivia.shopping.view.ShoppingCartPop;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "GoodsDetailActivity";

    /**
     * Parallel to titleList: the fragment at index i is the page shown under title i in the pager.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    private ViewPager mViewpager;
    private SlidingTabLayout mTab;
    private TVPAdapter tvpAdapter;
    private List<Sales> mSaleList;
    private ImageButton mBack;
    private ImageButton mShare;
    /**
     * Null until the detail request succeeds; getShareContent and the service button check for
     * that.
     */
    private GoodsDetail goodsDetail;
    private String goodsId;
    private TextView tvCartNum;
    private View collectView;
    private TextView tvCollect;
    private ImageView ivCollect;
    /**
     * Null until initSpec's response arrives; the add-to-cart branch refuses to open its popup
     * while it is empty.
     */
    public GoodsSpec goodsSpec;
    /**
     * Holds the most recently opened purchase or cart popup, so the listener lambdas can dismiss
     * it after their request.
     */
    private ShoppingCartPop pop;

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_detail;
    }

    @Override
    public void initView() {
        LStatusBarTool.immersive(this);
        LStatusBarTool.setPaddingSmart(this, $(R.id.rl_toolbar));
        LStatusBarTool.setPaddingSmart(this, $(R.id.tabLayout));
        mBack = $(R.id.ib_back);
        mShare = $(R.id.ib_share);
        mViewpager = $(R.id.viewPager);
        mTab = $(R.id.tabLayout);
        tvCartNum = $(R.id.tv_shopping_cart_count);
        collectView = $(R.id.rl_collect);
        ivCollect = $(R.id.iv_collect);
        tvCollect = $(R.id.tv_collect);


    }

    @Override
    public void initData() {
        // Without the extra, goodsId stays null and is passed as-is to the fragments and every
        // request below.
        if (getIntent().hasExtra("gcId")) {
            goodsId = getIntent().getStringExtra("gcId");
        }
        // Tabs are built first, so each fragment receives goodsId once, at creation; later changes
        // to goodsId do not reach them.
        initTabData();
        initNet();
        initCartNum();


    }

    private void initNet() {
        // Logged-out visitors send a null member id. The call returns at once, and initSpec is
        // issued right after without waiting, so the detail and spec responses may arrive in
        // either order.
        pdc.goodsDetail(HTTP_TASK_TAG, goodsId, pdc.mCurrentUser == null ? null : pdc.mCurrentUser.memberId, new HtGenericsCallback<GoodsDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(GoodsDetail response, int id) {
                goodsDetail = response;
                if (LEmptyTool.isNotEmpty(goodsDetail.goodsState)) {
                    // Any state other than "1", including values like "0" or "2", shows the
                    // off-sale label and makes the buy and add-to-cart views unclickable; an empty
                    // state leaves them as they are.
                    if (!goodsDetail.goodsState.equals("1")) {
                        $(R.id.tv_off).setVisibility(View.VISIBLE);
                        $(R.id.tv_buy).setClickable(false);
                        $(R.id.tv_to_shopCart).setClickable(false);
                    }
                }


                if (LEmptyTool.isNotEmpty(goodsDetail.isFavorites)) {
                    // Any non-empty value other than "0" counts as already collected. The label
                    // text set here is what the collect click handler later compares against.
                    if (goodsDetail.isFavorites.equals("0")) {  //0:收藏    1：取消收藏
                        tvCollect.setText("收藏");
                        tvCollect.setTextColor(getResources().getColor(R.color.text_gray));
                        ivCollect.setImageResource(R.mipmap.ic_colelct_default);
                    } else {
                        tvCollect.setText("已收藏");
                        tvCollect.setTextColor(getResources().getColor(R.color.colorTextYellow));
                        ivCollect.setImageResource(R.mipmap.ic_collected);
                    }
                }

            }

        });
        initSpec();
    }

    private void initTabData() {

        // Both lists are cleared first so that a repeated call does not append a second set of
        // three pages.
        titleList.clear();
        titleList.add("商品");
        titleList.add("详情");
        titleList.add("评价");

        fragmentList.clear();
        fragmentList.add(GoodsFragmentPlus.newInstance(goodsId));
        fragmentList.add(GoodsDetailFragment.newInstance(goodsId));
        fragmentList.add(GoodsCommentFragment.newInstance(goodsId));

        tvpAdapter = new TVPAdapter(getSupportFragmentManager(), fragmentList, titleList);
        mViewpager.setAdapter(tvpAdapter);
        mTab.setViewPager(mViewpager);
    }

    /**
     * Scrolls with animation; does nothing while the pager field is still unset.
     */
    public void setPage(int index) {
        if (mViewpager != null) {
            mViewpager.setCurrentItem(index,true);
        }
    }


    public void setSaleList(List<Sales> saleList) {
        this.mSaleList = saleList;
    }

    /**
     * The spec replaces goodsSpec only on success; on error the previous value, possibly null,
     * stays.
     */
    private void initSpec() {
        pdc.goodsSpec(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<GoodsSpec>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(GoodsSpec spec, int id) {
                goodsSpec = spec;
            }
        });
    }

    /**
     * Skipped entirely for logged-out users, so the badge keeps its layout visibility. Once a
     * response arrives the badge becomes visible and shows the returned count text.
     */
    private void initCartNum() {
        if (pdc.mCurrentUser != null) {
            pdc.cartNum(HTTP_TASK_TAG, pdc.mCurrentUser.memberId, new HtGenericsCallback<CartNum>() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    LogTool.e(TAG, e);
                }

                @Override
                public void onResponse(CartNum response, int id) {
                    tvCartNum.setVisibility(View.VISIBLE);
                    tvCartNum.setText(response.cartNum);
                }
            });
        }
    }

    @Override
    public void initEvent() {
        mBack.setOnClickListener(this);
        mShare.setOnClickListener(this);
        $(R.id.ll_service).setOnClickListener(this);
        $(R.id.tv_to_shopCart).setOnClickListener(this);
        $(R.id.tv_buy).setOnClickListener(this);
        $(R.id.rl_shopping_cart).setOnClickListener(this);
        // Add versus remove is chosen by the current label text, not by a stored flag. initNet and
        // both success callbacks keep that text in step, and a failed request leaves it unchanged,
        // so the next tap repeats the same action.
        collectView.setOnClickListener(v -> {
            if (pdc.mCurrentUser == null) {
                LToast.normal("请先登录");
                LActivityTool.startActivity(LoginActivity.class);
            } else {
                if (tvCollect.getText().toString().equals("收藏")) {
                    pdc.addGoodsCollect(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogTool.e(TAG, e);
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LToast.normal("收藏成功");
                            tvCollect.setText("已收藏");
                            tvCollect.setTextColor(getResources().getColor(R.color.colorTextYellow));
                            ivCollect.setImageResource(R.mipmap.ic_collected);

                        }
                    });
                } else {
                    pdc.delGoodsCollect(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<String>() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LogTool.e(TAG, e);
                            LToast.normal(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LToast.normal("已取消收藏");
                            tvCollect.setText("收藏");
                            tvCollect.setTextColor(getResources().getColor(R.color.text_gray));
                            ivCollect.setImageResource(R.mipmap.ic_colelct_default);

                        }
                    });
                }
            }

        });
    }

    @Override
    public BaseShareParam getShareContent(ShareHelper helper, SocializeMedia share_media) {
        ShareParamWebPage params = null;
        if (goodsDetail == null) {
            LToast.normal("商品信息获取失败");
        } else {
            params = new ShareParamWebPage(goodsDetail.goodsName, goodsDetail.content, goodsDetail.shareUrl);
        }
        return params;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_share:
                startShare($(R.id.ll_root));
                break;
            case R.id.ll_service:
                if (QQUtils.isInstalled(this)) {
                    // Refuses to open a chat when the detail is missing or has no store QQ number;
                    // both cases show the same toast.
                    if(LEmptyTool.isEmpty(goodsDetail) || LEmptyTool.isEmpty(goodsDetail.storeInfo.storeQq)) {
                        LToast.normal("没有客服");
                    }else {
                        QQUtils.toChat(this, goodsDetail.storeInfo.storeQq);
                    }
                } else {
                    LToast.normal("请先安装QQ客户端");
                }
                break;
            case R.id.rl_shopping_cart:
                // Opens MainActivity with a "cart" extra and closes this product screen;
                // logged-out users are sent to login instead.
                if (pdc.mCurrentUser != null) {
                    Intent intent=new Intent(getApplicationContext(), MainActivity.class);
                    intent.putExtra("cart","cartNum");
                    LActivityTool.startActivity(intent);
                    finish();
                } else {
                    LToast.normal("请先登录");
                    LActivityTool.startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_buy:
                if (pdc.mCurrentUser != null) {
                    // The popup receives whatever goodsDetail and goodsSpec hold at the moment of
                    // the click.
                    pop = new ShoppingCartPop(GoodsDetailActivity.this, $(R.id.ll_root), goodsDetail, pdc,
                            "立即购买", goodsSpec);
                    pop.toggle();
                    pop.setAddCartListener((num, selectId) -> {
                        Intent intent=new Intent(GoodsDetailActivity.this,BuyGoodsActivity.class);
                        // Picks the id to buy. For example, with goodsId "A", selecting the
                        // literal "默认" sends "A", and selecting "B" sends "B"; unlike add-to-cart,
                        // the goodsId field is not changed.
                        if(selectId.equals("默认")){
                            intent.putExtra("goodsId",goodsId);
                        }else{
                            intent.putExtra("goodsId",selectId);
                        }
                        intent.putExtra("num",num);
                        // The id is read back from the intent, so the request and the next screen
                        // always use the same id.
                        pdc.buyNow(HTTP_TASK_TAG, intent.getStringExtra("goodsId"), num, new HtGenericsCallback<BuyInfo>() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                            }

                            @Override
                            public void onResponse(BuyInfo response, int id) {
                                // BuyGoodsActivity opens only after buyNow succeeds, carrying the
                                // id and quantity put in above; the response body itself is not
                                // used.
                                LActivityTool.startActivity(intent);

                            }
                        });
                        // Runs right after the request is sent, so the popup closes whether or not
                        // the purchase call later fails.
                        pop.dismiss();
                    });
                } else {
                    LToast.normal("请先登录");
                    LActivityTool.startActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_to_shopCart:
                if (LEmptyTool.isNotEmpty(pdc.mCurrentUser)) {
                    if (LEmptyTool.isEmpty(goodsSpec)) {
                        LToast.normal("数据出问题了");
                    } else {
                        pop = new ShoppingCartPop(GoodsDetailActivity.this, $(R.id.ll_root), goodsDetail, pdc,
                                "加入购物车", goodsSpec);
                        pop.toggle();
                        pop.setAddCartListener((num, selectId) -> {
                            // Any choice other than "默认" overwrites the goodsId field. For
                            // example, after adding spec "B", later collect, buy and cart requests
                            // use "B" instead of the page's original id.
                            if (!selectId.equals("默认")) {
                                goodsId = selectId;
                            }
                            pdc.addCart(HTTP_TASK_TAG, goodsId, num, new HtGenericsCallback<String>() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogTool.e(TAG, e);
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    LToast.normal("加入购物车成功");
                                    // After success the badge is refetched, the popup is closed,
                                    // and an "update" DataEvent is posted for other subscribers.
                                    // On failure only a toast appears and the popup stays open.
                                    initCartNum();
                                    pop.dismiss();
                                    EventBus.getDefault().post(new DataEvent("update"));
                                }
                            });
                        });
                    }
                } else {
                    LToast.normal("请先登录");
                    openIntent(LoginActivity.class, true);
                }

                break;

            default:
                break;
        }
    }

    @Subscribe
    public void refreshData(DataEvent event) {
        // Only events whose index is "selectId" are handled. The event's data becomes goodsId, and
        // detail and spec are requested again; the tab fragments and cart count are not rebuilt.
        if ("selectId".equals(event.index)) {
            goodsId = event.data;
            initNet();
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns to the foreground, for example after
        // the login or cart screens opened from here.
        initCartNum();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to visibility, and EventBus rejects registering the same
        // subscriber twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only here keeps the subscription alive while the activity is stopped in
        // the background.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
