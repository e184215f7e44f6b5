/*
 * Shows the shopping cart as two lists, valid goods grouped by store and goods no longer valid,
 * with a locally kept total of checked goods beside the checkout button. initNet and the EventBus
 * handler updateData fill the shared lists cartItems and invalidGoods from a cart request and an
 * invalid-goods request, then redraw the matching adapters. Taps on goods, stores and the
 * select-all box change the checked flags and add or subtract price times quantity from
 * currentMoney. That total is compared with the server sum in serverMoney to set the select-all
 * box. Deletes and quantity edits go to the server first, then update local state, refresh
 * serverMoney and post an "updateCart" event that this fragment receives itself, since it
 * registers on EventBus in onStart.
 */
package com.selvivia.shopping.page.shopping;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Cart;
import com.selvivia.shopping.model.CartGoods;
import com.selvivia.shopping.model.CartItem;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.GoodsNum;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.shopping.adapter.RvCartAdapter;
import com.selvivia.shopping.page.shopping.adapter.RvInvalidAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyCartsActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.page.user.LoginActivity;
import com.selvivia.shopping.utils.BigDemicalUtil;
import com.selvivia.shopping.view.NumberPickerView;
import com.selvivia.shopping.view.PopupOk;
import com.selvivia.shopping.view.RvDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LUrlControl;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.litepal.crud.DataSupport;

/**
 * Implements the four RvCartAdapter callbacks so the adapter can report deletes, quantity edits,
 * store taps and goods taps back here; they are attached in initEvent, so the adapter created in
 * initView must already exist.
 */
public class CartFragment extends BaseFragment implements RvCartAdapter.OnChildListViewItemClickListener,
        RvCartAdapter.OnAfterTextChangedListener, RvCartAdapter.OnCheckedClickListener,
        RvCartAdapter.OnStoreCheckedClickListener {
    private static final String TAG = "CartFragment";
    private LinearLayout mNoDataView;
    // 选择全部
    private LCheckBox cbAll;
    // 金额
    private TextView tvMoneyCount;
    private RecyclerView rvCart;
    private RecyclerView rvInvalid;
    private TextView tvClearInvalid;
    private FancyButton fbConfirm, fbGoShopping;
    private RvCartAdapter rvCartAdapter;
    private RvInvalidAdapter rvInvalidAdapter;
    /**
     * Never reassigned: it is cleared and refilled in place before each notifyDataSetChanged call
     * on rvCartAdapter.
     */
    private List<CartItem> cartItems = new ArrayList<>();
    /**
     * Same handling as cartItems, for the invalid goods shown by rvInvalidAdapter.
     */
    private List<CartGoods> invalidGoods = new ArrayList<>();
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Cart total as reported by the server in Cart.sum, refreshed by initNet, updateData and
     * updateAllSum; it is the value that counts as "everything checked" for the select-all box.
     */
    private double serverMoney;
    /**
     * Running total of checked goods, moved by goodsNum times goodsPrice on each toggle, delete or
     * quantity edit, and shown in tvMoneyCount.
     */
    private double currentMoney;
    /**
     * Set true once an "update" event has refreshed the cart; after that each setUserVisibleHint
     * call unchecks the select-all box. Nothing in this class sets it back to false.
     */
    private boolean isReceive = false;
    private TextView tvTitle;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cart;
    }

    @Override
    public void initView() {
        //状态栏着色
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.titleBar));
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.tv_title));

        mNoDataView = $(R.id.ll_no_data);
        tvMoneyCount = $(R.id.tv_money_count);
        cbAll = $(R.id.checkbox);
        rvCart = $(R.id.recyclerView);
        rvInvalid = $(R.id.recyclerView_invalid);
        fbConfirm = $(R.id.fb_confirm);
        tvTitle = $(R.id.tv_title);
        fbGoShopping = $(R.id.btn_go_shopping);
        tvClearInvalid = $(R.id.tv_clear_invalid);
        smartRefreshLayout = $(R.id.refreshLayout);
        tvTitle.setText("购物车");

        // 初始化购物车
        rvCartAdapter = new RvCartAdapter(cartItems, pdc);
        rvCart.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCart.setAdapter(rvCartAdapter);
        rvCart.addItemDecoration(new RvDivider.Builder(getContext())
                .widthDp(1)
                .color(getResources().getColor(R.color.colorAppBg))
                .build());
        // Disabling nested scrolling stops this list from dispatching nested scroll events to its
        // parent; rvInvalid below is set up the same way.
        rvCart.setNestedScrollingEnabled(false);

        // 初始化失效商品
        rvInvalid.setLayoutManager(new LinearLayoutManager(getContext()));
        rvInvalidAdapter = new RvInvalidAdapter(invalidGoods);
        rvInvalid.setAdapter(rvInvalidAdapter);
        rvInvalid.addItemDecoration(new RvDivider.Builder(getContext())
                .widthDp(1)
                .color(getResources().getColor(R.color.colorAppBg))
                .build());
        rvInvalid.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        // Only the unread-message dot is set here; the cart lists are loaded by initNet, which the
        // pull-to-refresh listener also calls.
        ctrlMsgTip();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initEvent() {
        $(R.id.ll_check).setOnClickListener(view -> {
        });

        // Acts on the box state as read at click time: when it reports checked, every store and
        // good is unchecked and the total drops to 0.0; otherwise all are checked and the total
        // becomes serverMoney, taking the server sum as the price of everything. The adapter is
        // then redrawn from the changed flags.
        cbAll.setOnClickListener(view -> {
            if (cbAll.isChecked()) {
                cbAll.setChecked(false);
                for (CartItem item : cartItems) {
                    item.isChecked = false;
                    for (CartGoods cg : item.cartGoods) {
                        cg.isChecked = false;
                    }
                }
                tvMoneyCount.setText("￥0.0");
                currentMoney = 0.0;
            } else {
                cbAll.setChecked(true);
                for (CartItem item : cartItems) {
                    item.isChecked = true;
                    for (CartGoods cg : item.cartGoods) {
                        cg.isChecked = true;
                    }
                }

                tvMoneyCount.setText("￥" + serverMoney);
                currentMoney = serverMoney;
            }
            rvCartAdapter.notifyDataSetChanged();
        });

        cbAll.setOnCheckedChangeListener((lCheckBox, b) -> {
        });

        // Collects the cartId of every checked good across all stores, each prefixed with a slash,
        // then strips the leading slash, so ids 12 and 15 become "12/15". An empty result shows a
        // toast instead of opening BuyCartsActivity.
        fbConfirm.setOnClickListener(view -> {
            // 1. 去遍历所有商品，添加选中状态的cartId

            List<CartItem> data = rvCartAdapter.getData();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.size(); i++) {
                CartItem item = data.get(i);
                for (int j = 0; j < item.cartGoods.size(); j++) {
                    CartGoods goods = item.cartGoods.get(j);
                    if (goods.isChecked) {
                        sb.append("/");
                        sb.append(goods.cartId);
                    }
                }
            }
            // The length check is needed because deleteCharAt(0) on an empty buffer throws
            // StringIndexOutOfBoundsException.
            if (sb.length() > 0)
                sb.deleteCharAt(0);
            if (LEmptyTool.isEmpty(sb.toString())) {
                LToast.normal("请勾选要购买商品");
            } else {
                Bundle args = new Bundle();
                args.putString("cartIds", sb.toString());
                LActivityTool.startActivity(args, BuyCartsActivity.class);
            }
        });

        // These setters send the adapter's child-view, quantity, goods-check and store-check
        // events to the interface methods implemented further down in this class.
        rvCartAdapter.setOnChildListViewItemClickListener(this);
        rvCartAdapter.setOnAfterTextChangedListener(this);
        rvCartAdapter.setOnCheckedClickListener(this);
        rvCartAdapter.setOnStoreCheckedClickListener(this);
        // Tapping a store row opens that store, passing its storeId under "store_id".
        rvCartAdapter.setOnItemClickListener((adapter, view, position) -> {
            CartItem item = (CartItem) adapter.getItem(position);
            if (!LEmptyTool.isEmpty(item)) {
                Bundle args = new Bundle();
                args.putString("store_id", item.storeId);
                LActivityTool.startActivity(args, StoreActivity.class);
            }
        });

        // With no current user the button opens login instead of the goods list.
        fbGoShopping.setOnClickListener(view -> {
            if (LEmptyTool.isEmpty(pdc.mCurrentUser)) {
                LActivityTool.startActivity(LoginActivity.class);
            } else {
                LActivityTool.startActivity(GoodsListActivity.class);
            }

        });

        $(R.id.ll_msg).setOnClickListener(v -> {
            ((BaseActivity) getActivity()).openIntent(MsgActivity.class, true);
        });

        // Deletes all invalid goods in one request by joining their cartIds with commas, e.g.
        // "7,9"; the local list is cleared only after the server confirms. With an empty list
        // nothing is sent, which also keeps deleteCharAt(0) from running on an empty buffer.
        tvClearInvalid.setOnClickListener(view -> {
            List<CartGoods> goods = rvInvalidAdapter.getData();
            StringBuffer sb = new StringBuffer();
            if (LEmptyTool.isNotEmpty(goods)) {
                // 获取所有购物车ID
                for (CartGoods item : goods) {
                    sb = sb.append(",").append(item.cartId);
                }
                sb.deleteCharAt(0);
                pdc.delCart(HTTP_TASK_TAG, sb.toString(), new HtGenericsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o, int i) {
                        invalidGoods.clear();
                        rvInvalidAdapter.notifyDataSetChanged();
                        tvClearInvalid.setVisibility(View.GONE);
                        // Posting "updateCart" reaches updateData in this same fragment, which
                        // shows the no-data view if both lists are now empty.
                        EventBus.getDefault().post(new DataEvent("updateCart"));
                    }
                });
            }
        });

        // Pull-to-refresh reloads both lists; only the valid-cart callback ends the refresh
        // animation, on success or error.
        smartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            initNet();
        });
        // Invalid goods open their detail page, keyed by goodsId under "gcId".
        rvInvalidAdapter.setOnItemClickListener((adapter, view, position) -> {
            CartGoods item = (CartGoods) adapter.getItem(position);
            if (!LEmptyTool.isEmpty(item)) {
                Bundle args = new Bundle();
                args.putString("gcId", item.goodsId);
                LActivityTool.startActivity(args, GoodsDetailActivity.class);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // cbAll is null until initView runs, and this hint can arrive before the view exists; the
        // box is reset only after an "update" event has set isReceive.
        if (cbAll != null && isReceive) {
            cbAll.setChecked(false);
        }
    }

    /**
     * Sends two independent requests whose callbacks may finish in either order: the valid cart
     * fills cartItems and serverMoney and stops the refresh animation, while the invalid list
     * fills invalidGoods.
     */
    @Override
    public void initNet() {
        // 1. 获取有效购物车信息
        pdc.cartList(HTTP_TASK_TAG, new HtGenericsCallback<Cart>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
                if (LEmptyTool.isNotEmpty(smartRefreshLayout))
                    smartRefreshLayout.finishRefresh();
            }

            @Override
            public void onResponse(Cart ct, int i) {
                // An empty Cart hides the checkout bar and clears the list; the posted
                // "updateCart" event then lets updateData decide whether to show the no-data view,
                // since invalid goods may still exist.
                if (LEmptyTool.isEmpty(ct)) {
                    // 隐藏结算类
                    $(R.id.ll_confirm).setVisibility(View.GONE);
                    cartItems.clear();
                    rvCartAdapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new DataEvent("updateCart"));
                } else {
                    $(R.id.ll_confirm).setVisibility(View.VISIBLE);
                    // serverMoney is replaced here but currentMoney is not, so the total on screen
                    // keeps its previous value after a reload.
                    serverMoney = ct.sum;
                    cartItems.clear();
                    cartItems.addAll(ct.cartItems);
                    rvCartAdapter.notifyDataSetChanged();
                    mNoDataView.setVisibility(View.GONE);
                }
                statusView.onSuccessView();
                if (LEmptyTool.isNotEmpty(smartRefreshLayout))
                    smartRefreshLayout.finishRefresh();
            }
        });
        // 2. 获取无效商品信息
        OkHttpUtils.get().url(LUrlControl.url("api/Invalidation/cart_index"))
                .addParams("member_id", pdc.mCurrentUser == null ? "" : pdc.mCurrentUser.memberId)
                .build()
                .execute(new HtGenericsCallback<List<CartGoods>>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogTool.e(TAG, e);
                        statusView.onErrorView();
                    }

                    @Override
                    public void onResponse(List<CartGoods> cartGoods, int i) {
                        // The no-data view is only hidden here, never shown; an empty result posts
                        // "updateCart" so updateData can show it when cartItems is also empty.
                        if (LEmptyTool.isNotEmpty(cartGoods)) {
                            tvClearInvalid.setVisibility(View.VISIBLE);
                            invalidGoods.clear();
                            invalidGoods.addAll(cartGoods);
                            rvInvalidAdapter.notifyDataSetChanged();
                            mNoDataView.setVisibility(View.GONE);
                        } else {
                            EventBus.getDefault().post(new DataEvent("updateCart"));
                        }
                        statusView.onSuccessView();
                    }
                });
    }

    /**
     * 在商品界面中的点击回调方法
     */
    @Override
    public void onData(BaseQuickAdapter adapter, View view, int position) {
        // Only the delete icon is handled: a confirm popup appears, and on confirmation the good
        // is deleted on the server by its cartId.
        CartGoods item = (CartGoods) adapter.getItem(position);
        if (!LEmptyTool.isEmpty(item)) {
            switch (view.getId()) {
                case R.id.iv_delete:
                    PopupOk popupOk = new PopupOk(getActivity(), "提示", "您确定删除该商品吗？");
                    popupOk.showPopupWindow();
                    popupOk.setOnOkClickLisenter(() -> {
                        // 2. 删除购物车某个商品
                        pdc.delCart(HTTP_TASK_TAG, item.cartId, new HtGenericsCallback<String>() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                LogTool.e(TAG, e);
                                LToast.normal(e.getMessage());
                                popupOk.dismiss();
                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onResponse(String string, int i) {
                                LToast.normal("删除成功");
                                popupOk.dismiss();
                                // After a successful delete the good is removed from every store
                                // group, and any group left empty is dropped through the iterator,
                                // which avoids ConcurrentModificationException while looping.
                                Iterator<CartItem> iterator = cartItems.iterator();
                                while (iterator.hasNext()) {
                                    CartItem c = iterator.next();
                                    c.cartGoods.remove(item);
                                    if (c.cartGoods.isEmpty()) {
                                        iterator.remove();
                                    }
                                }
                                // A checked good's line total leaves currentMoney, e.g. 2 × 9.5
                                // means 19.0 is subtracted; an unchecked good was never counted,
                                // so the total is left alone.
                                if (item.isChecked) {
                                    double mul = BigDemicalUtil.mul(item.goodsNum, item.goodsPrice, 2);
                                    currentMoney = BigDemicalUtil.sub(currentMoney, mul, 2);
                                    tvMoneyCount.setText("￥" + currentMoney);
                                }
                                // updateAllSum, called next, refreshes serverMoney so the
                                // select-all comparison uses the new cart sum.
                                rvCartAdapter.notifyDataSetChanged();

                                // 重新加载数据
                                updateAllSum();
                                EventBus.getDefault().post(new DataEvent("updateCart"));
                            }

                        });
                    });
                    // This check runs as soon as the popup is shown, before any delete response,
                    // so it sees the lists as they were at that moment.
                    if (invalidGoods.isEmpty() && cartItems.isEmpty()) {
                        mNoDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 数量变化后的回调
     */
    @Override
    public void onAfterTextChanged(NumberPickerView pickerView, String trim, CartGoods item) {
        // 判断, 如果trim与当前数量一样则不进行操作.
        if (trim.equals("" + (int) item.goodsNum) || trim.equals("0") || trim.equals("") || trim.isEmpty())
            return;
        // Text equal to the current quantity, "0" or empty is ignored above, so only a real change
        // reaches the server. oldNum is captured now because item.goodsNum is overwritten with the
        // server's value on success.
        int oldNum = (int) item.goodsNum;
        // parseInt throws NumberFormatException for text that is not a plain integer; the picker's
        // text is passed in unchanged.
        int count = Integer.parseInt(trim);
        LogTool.e("count：" + count + "，oldNum：" + oldNum);
        // http修改购物车
        pdc.modifyCartCount(HTTP_TASK_TAG, item.cartId, "" + count, new HtGenericsCallback<GoodsNum>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);
                LToast.normal(e.getMessage());
                // On failure the picker goes back to the stored quantity, which has not been
                // changed yet.
                pickerView.setCurrentNum((int) item.goodsNum);
            }

            @Override
            public void onResponse(GoodsNum num, int i) {
                LToast.normal("修改成功");
                // For a checked good the total moves by the requested change times the price:
                // going from 3 to 5 at 10.0 adds 2 × 10.0 = 20.0, and going from 5 to 3 subtracts
                // 20.0. Unchecked goods leave currentMoney alone.
                if (item.isChecked) {
                    if (oldNum > count) {
                        double changeSub = BigDemicalUtil.sub(oldNum, count, 2);
                        double mul = BigDemicalUtil.mul(changeSub, item.goodsPrice, 2);
                        // 总价 -
                        currentMoney = BigDemicalUtil.sub(currentMoney, mul, 2);
                    } else {
                        double changeAdd = BigDemicalUtil.sub(count, oldNum, 2);
                        double mul = BigDemicalUtil.mul(changeAdd, item.goodsPrice, 2);
                        // 总价 +
                        currentMoney = BigDemicalUtil.add(currentMoney, mul, 2);
                    }
                    tvMoneyCount.setText("￥" + currentMoney);
                }
                // The stored quantity comes from the server's reply, while the money change above
                // was computed from the requested count.
                item.goodsNum = num.goodsNum;
                // 更新服务器上的总金额
                updateAllSum();
                EventBus.getDefault().post(new DataEvent("updateCart"));
            }
        });
    }

    /**
     * 组别被点击的事件回调
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onStoreClick(CartItem item) {
        // 改变item的状态
        if (item.isChecked) {
            // Unchecking a store subtracts the line total of each good that was checked; goods
            // already unchecked are skipped so they are not subtracted twice.
            item.isChecked = false;
            for (CartGoods cg : item.cartGoods) {
                if (cg.isChecked) {
                    double mul = BigDemicalUtil.mul(cg.goodsNum, cg.goodsPrice, 2);
                    currentMoney = BigDemicalUtil.sub(currentMoney, mul, 2);
                }
                cg.isChecked = false;
            }
        } else {
            // Checking a store adds only the goods not yet checked: with one checked good at 10.0
            // and an unchecked 2 × 5.0, only 10.0 is added.
            item.isChecked = true;
            for (CartGoods cg : item.cartGoods) {
                if (!cg.isChecked) {
                    double mul = BigDemicalUtil.mul(cg.goodsNum, cg.goodsPrice, 2);
                    currentMoney = BigDemicalUtil.add(currentMoney, mul, 2);
                }
                cg.isChecked = true;
            }
        }

        // 通知适配器发生了改变
        rvCartAdapter.notifyDataSetChanged();
        tvMoneyCount.setText("￥" + currentMoney);

        // Select-all shows as checked only when the local total exactly equals serverMoney; both
        // are doubles compared with ==.
        if (currentMoney == serverMoney) {
            if (!cbAll.isChecked()) {
                cbAll.setChecked(true);
            }
        } else {
            if (cbAll.isChecked()) {
                cbAll.setChecked(false);
            }
        }
    }

    /**
     * 商品被点击的事件回调
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onGoodsClick(CartGoods item, CartItem cartItem) {
        // Toggling one good adds or subtracts its goodsNum × goodsPrice from currentMoney.
        if (item.isChecked) {
            item.isChecked = false;
            double mul = BigDemicalUtil.mul(item.goodsNum, item.goodsPrice, 2);
            // 选中 --》未选中
            currentMoney = BigDemicalUtil.sub(currentMoney, mul, 2);
        } else {
            item.isChecked = true;
            double mul = BigDemicalUtil.mul(item.goodsNum, item.goodsPrice, 2);
            currentMoney = BigDemicalUtil.add(currentMoney, mul, 2);
        }

        // The store's own flag is recomputed: it stays true only when every good in it is now
        // checked, and the loop stops at the first unchecked one.
        cartItem.isChecked = true;
        for (CartGoods goods : cartItem.cartGoods) {
            if (!goods.isChecked) {
                cartItem.isChecked = false;
                break;
            }
        }

        // The same exact-equality rule as in onStoreClick keeps the select-all box in step with
        // the total.
        if (currentMoney == serverMoney) {
            if (!cbAll.isChecked()) {
                cbAll.setChecked(true);
            }
        } else {
            if (cbAll.isChecked()) {
                cbAll.setChecked(false);
            }
        }

        rvCartAdapter.notifyDataSetChanged();
        tvMoneyCount.setText("￥" + currentMoney);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread. Dispatch is by message
     * text: "update", "logout" and "updateCart" are handled and any other message is ignored.
     */
    @Subscribe
    @SuppressLint("SetTextI18n")
    public void updateData(DataEvent event) {
        if (event.message.equals("update")) {
            // 重新获取有效购物车的数据
            pdc.cartList(HTTP_TASK_TAG, new HtGenericsCallback<Cart>() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    LogTool.e(TAG, e);
                }

                @Override
                public void onResponse(Cart ct, int i) {
                    // On a non-empty cart the list is refilled, the shown total is reset to 0.0
                    // and serverMoney is updated; the checked flags are whatever the new items
                    // carry, and isReceive is set. The null checks let this run even when those
                    // views have not been set up.
                    if (LEmptyTool.isNotEmpty(ct)) {
                        $(R.id.ll_no_data).setVisibility(View.GONE);
                        $(R.id.ll_confirm).setVisibility(View.VISIBLE);

                        cartItems.clear();
                        cartItems.addAll(ct.cartItems);
                        if (rvCartAdapter != null) {
                            rvCartAdapter.notifyDataSetChanged();
                        }

                        if (tvMoneyCount != null) {
                            tvMoneyCount.setText("￥0.0");
                        }
                        currentMoney = 0.0;
                        serverMoney = ct.sum;
                        isReceive = true;
                    } else {
                        // 隐藏结算类
                        $(R.id.ll_confirm).setVisibility(View.GONE);
                    }
                }
            });

            // 2. 重新获取无效商品的数据
            OkHttpUtils.get().url(LUrlControl.url("api/Invalidation/cart_index"))
                    .addParams("member_id", pdc.mCurrentUser == null ? "" : pdc.mCurrentUser.memberId)
                    .build()
                    .execute(new HtGenericsCallback<List<CartGoods>>() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            LogTool.e(TAG, e);
                        }

                        @Override
                        public void onResponse(List<CartGoods> cartGoods, int i) {
                            // Unlike initNet, an empty invalid list here neither posts
                            // "updateCart" nor clears invalidGoods.
                            if (LEmptyTool.isNotEmpty(cartGoods)) {
                                $(R.id.tv_clear_invalid).setVisibility(View.VISIBLE);
                                invalidGoods.clear();
                                invalidGoods.addAll(cartGoods);
                                if (LEmptyTool.isNotEmpty(rvInvalidAdapter)) {
                                    rvInvalidAdapter.notifyDataSetChanged();
                                }
                                $(R.id.ll_no_data).setVisibility(View.GONE);
                            }
                        }
                    });
        } else if (event.message.equals("logout")) {
            // Logging out only shows the no-data view; the lists are not cleared here.
            $(R.id.ll_no_data).setVisibility(View.VISIBLE);
        } else if (event.message.equals("updateCart")) {
            // Posted after deletes and empty loads; shows the no-data view once both lists are
            // empty.
            if (invalidGoods.size() <= 0 && cartItems.size() <= 0)
                $(R.id.ll_no_data).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes only serverMoney and the no-data view; the lists and currentMoney stay as they
     * are, so the total kept by the callers is what remains on screen.
     */
    private void updateAllSum() {
        // 重新获取有效购物车的数据
        pdc.cartList(HTTP_TASK_TAG, new HtGenericsCallback<Cart>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LogTool.e(TAG, e);

            }

            @Override
            public void onResponse(Cart ct, int i) {
                if (LEmptyTool.isNotEmpty(ct)) {
                    $(R.id.ll_no_data).setVisibility(View.GONE);
                    serverMoney = ct.sum;
                }
            }
        });

        // 2. 重新获取无效商品的数据
        OkHttpUtils.get().url(LUrlControl.url("api/Invalidation/cart_index"))
                .addParams("member_id", pdc.mCurrentUser == null ? "" : pdc.mCurrentUser.memberId)
                .build()
                .execute(new HtGenericsCallback<List<CartGoods>>() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        LogTool.e(TAG, e);
                    }

                    @Override
                    public void onResponse(List<CartGoods> cartGoods, int i) {
                        if (LEmptyTool.isNotEmpty(cartGoods)) {
                            $(R.id.ll_no_data).setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Also a DataEvent subscriber, so every posted DataEvent reaches both this method and
     * updateData; only "msgChange" acts here, and putting the constant first keeps a null message
     * from throwing.
     */
    @Subscribe
    public void ctrlMsgTip(DataEvent event) {
        if ("msgChange".equals(event.message)) {
            ctrlMsgTip();
        }
    }

    /**
     * Counts stored PushedMsg rows with read equal to "0" for the current member through LitePal
     * and shows the tip dot when any exist; with no user, "-1" is used as the member id in the
     * query.
     */
    private void ctrlMsgTip() {
        String memberId;
        if (pdc.mCurrentUser == null) {
            memberId = "-1";
        } else {
            memberId = pdc.mCurrentUser.memberId;
        }
        int unReadCount = DataSupport.where("read = ? and memberid = ?", "0", memberId).count(PushedMsg.class);
        // INVISIBLE rather than GONE keeps the dot's space in the layout.
        $(R.id.v_msg_tip).setVisibility(unReadCount <= 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times over the fragment's life, so registration is guarded, since
        // EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering only in onDestroy means events keep arriving while the fragment is
        // stopped.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);

        }
        super.onDestroy();
    }
}
