/*
 * Exercises the goods detail screen against the test backend. That covers its three tabs (summary,
 * rich-text detail, reviews), the spec popup and add to cart, collecting, the customer service
 * button, and sharing. Helpers find a tab's view by fragment type and seed a reviewed order
 * through the buy, pay, ship, receive and evaluate calls. They also tap views with touch events,
 * where performClick would ignore whether a view is clickable. Tests wait on rendered texts and
 * then cross-check the backend's cart, favourites and browse history.
 */
package com.selvivia.shopping.page.shopping;

import static com.selvivia.shopping.page.shopping.GoodsListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.shopping.CartFragment;
import com.selvivia.shopping.page.shopping.fragment.GoodsCommentFragment;
import com.selvivia.shopping.page.shopping.fragment.GoodsDetailFragment;
import com.selvivia.shopping.page.shopping.fragment.GoodsFragmentPlus;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.selvivia.shopping.page.user.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 16-20: goods detail with its tabs, spec and add to cart, collect, customer service by QQ, share. */
@Config(qualifiers = "h2000dp")
public class GoodsDetailTest extends AppTest {

    /**
     * "gcId" is the extra that carries the goods id into the detail screen.
     */
    private GoodsDetailActivity detail(String goodsId) {
        return start(GoodsDetailActivity.class, new Intent(App.mApp, GoodsDetailActivity.class).putExtra("gcId", goodsId));
    }

    /**
     * Indexed the same way as the positions passed to selectTab, so tab(a, 2) reads the fragment
     * that selectTab(a, 2) shows.
     */
    private static final Class<?>[] TABS = {GoodsFragmentPlus.class, GoodsDetailFragment.class, GoodsCommentFragment.class};

    private static View tabView(GoodsDetailActivity a, int index) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (TABS[index].isInstance(f) && f.getView() != null) return f.getView();
        return null;
    }

    private static String tab(GoodsDetailActivity a, int index) {
        View v = tabView(a, index);
        // An empty string lets waitUntil conditions poll a tab that hasn't loaded, with no null
        // check.
        return v == null ? "" : texts(v);
    }

    private static void selectTab(GoodsDetailActivity a, int index) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(index).select();
    }

    private String cartGoods() {
        // Returns the raw data field, so callers check for goods by searching its text.
        return api("api/Membercart/cart_list").getString("data");
    }

    /** A finished order of one goods, reviewed with these stars. */
    private void review(String goodsId, String stars, String text) {
        // The order needs an address, so one is added, and the first address in the list is then
        // used.
        api("api/Memberaddress/address_add", "true_name", "王芳", "mob_phone", "13800138000", "area_id", "110101",
                    "city_id", "1101", "area_info", "浙江 杭州市 西湖区", "address", "文三路1号", "is_default", "1");
        String addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        String paySn = api("api/Memberbuy/buy_step2", "goods_id", goodsId, "quantity", "1", "address_id", addressId)
                .getJSONObject("data").getString("pay_sn");
        // A success notify for the order's pay_sn moves it among the not-yet-sent orders queried
        // next.
        api("api/Payment/notify", "out_trade_no", paySn, "trade_status", "TRADE_SUCCESS");
        // The first not-yet-sent order is taken as the one just paid.
        JSONObject order = api("api/Memberorder/order_list", "state_type", "state_nosend").getJSONArray("data").getJSONObject(0);
        // The server ships the order, the member confirms receipt, and an evaluation of its goods
        // line is then saved with the given score.
        server.shipOrder(order.getString("order_id"));
        api("api/Memberorder/order_receive", "order_id", order.getString("order_id"));
        api("api/Memberevaluate/save", "order_id", order.getString("order_id"), "score", stars, "comment", text,
                "rec_id", order.getJSONArray("extend_order_goods").getJSONObject(0).getString("rec_id"));
    }

    /** A finger's tap: unlike performClick(), it does nothing on a view that isn't clickable. */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs whatever the tap posted before the test checks its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void detailShowsItsTabsAndRecordsTheVisit() {
        login("teafan01", "secret123");
        review("1001", "5", "香气清高，回甘明显");
        review("1001", "2", "包装有破损");
        GoodsDetailActivity a = detail("1001");
        // Reviews of 5 and 2 stars make 2 reviewers, and one good review of two gives the 50%
        // rate.
        waitUntil(() -> tab(a, 0).contains("西湖龙井 明前特级 250g") && tab(a, 0).contains("好评率 50%"));
        assertTrue(tab(a, 0).contains("2人评价"));
        assertTrue(tab(a, 0).contains("￥258.00")); // the price an order charges
        assertTrue(tab(a, 0).contains("茗香自营旗舰店"));

        selectTab(a, 1);
        WebView web = (WebView) a.findViewById(R.id.webView);
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("一芽一叶"));
        // The HTML must start with a style that sets image width in pixels, followed by a body
        // tag.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.matches("(?s)<style>img\\{width:\\d+px}</style><body .*"));

        selectTab(a, 2);
        waitUntil(() -> tab(a, 2).contains("香气清高") && tab(a, 2).contains("包装有破损"));
        // Filtering by negative reviews must drop the 5-star text and keep the 2-star one.
        find(tabView(a, 2), "差评").performClick();
        waitUntil(() -> !tab(a, 2).contains("香气清高") && tab(a, 2).contains("包装有破损"));

        // Opening the detail records a browse entry for the logged-in member.
        assertTrue(api("api/Membergoodsbrowse/browse_list").getString("data").contains("\"goods_id\":\"1001\""));
    }

    @Test
    public void aSpecChangeReloadsTheDetailAndAddsThatSpecToTheCart() {
        login("teafan01", "secret123");
        GoodsDetailActivity a = detail("1001");
        // The wait includes goodsSpec, so the popup opens with its specs listed.
        waitUntil(() -> tab(a, 0).contains("西湖龙井 明前特级 250g") && a.goodsSpec != null);
        a.findViewById(R.id.tv_to_shopCart).performClick();
        View pop = popup();
        assertTrue(texts(pop).contains("已选择：250g"));
        // Picking another spec reloads the summary as that goods (id 1002, as the cart check
        // shows), and the popup label follows.
        find(pop, "500g").performClick();
        waitUntil(() -> tab(a, 0).contains("西湖龙井 明前特级 500g"));
        assertTrue(texts(pop).contains("已选择：500g"));

        pop.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "加入购物车成功".equals(toast()));
        TextView badge = (TextView) a.findViewById(R.id.tv_shopping_cart_count);
        waitUntil(() -> "1".equals(badge.getText().toString()));
        assertTrue(cartGoods().contains("\"goods_id\":\"1002\""));
        // Only the chosen spec's goods enters the cart, not the goods the screen was opened with.
        assertFalse(cartGoods().contains("\"goods_id\":\"1001\""));

        // The "cart" extra leads the main screen to its cart fragment, whose list must show the
        // added spec.
        MainActivity main = start(MainActivity.class, new Intent(App.mApp, MainActivity.class).putExtra("cart", "cartNum"));
        waitUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CartFragment
                && f.getView() != null && texts(f.getView()).contains("西湖龙井 明前特级 500g")));
    }

    @Test
    public void loggedOutTheCartAndCollectAskForALogin() {
        GoodsDetailActivity a = detail("1001");
        waitUntil(() -> tab(a, 0).contains("西湖龙井"));
        a.findViewById(R.id.tv_to_shopCart).performClick();
        assertEquals("请先登录", toast());
        // Logged out, the cart and collect buttons both start the login screen, and the cart badge
        // stays hidden.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.rl_collect).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, a.findViewById(R.id.tv_shopping_cart_count).getVisibility());
    }

    @Test
    public void offShelfGoodsCantBeBoughtAndOutOfStockIsRefused() {
        login("teafan01", "secret123");
        GoodsDetailActivity off = detail("1421");
        waitUntil(() -> off.findViewById(R.id.tv_off).getVisibility() == View.VISIBLE);
        // tap is used instead of performClick so the test checks what a touch does on these
        // buttons: no popup and no new screen.
        tap(off.findViewById(R.id.tv_to_shopCart));
        tap(off.findViewById(R.id.tv_buy));
        assertNull(shadowOf(App.mApp).getLatestPopupWindow());
        assertNull(shadowOf(off).getNextStartedActivity());

        GoodsDetailActivity empty = detail("1111");
        // This goods is not marked off-shelf, so the popup opens and the refusal comes on submit.
        waitUntil(() -> tab(empty, 0).contains("无货") && empty.goodsSpec != null);
        assertEquals(View.GONE, empty.findViewById(R.id.tv_off).getVisibility());
        tap(empty.findViewById(R.id.tv_to_shopCart));
        popup().findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "库存不足".equals(toast()));
        // No goods_id anywhere in the cart data means nothing was added.
        assertFalse(cartGoods().contains("goods_id"));
    }

    @Test
    public void collectAndUncollect() {
        login("teafan01", "secret123");
        GoodsDetailActivity a = detail("1001");
        TextView collect = (TextView) a.findViewById(R.id.tv_collect);
        waitUntil(() -> tab(a, 0).contains("西湖龙井"));
        // settle lets the collected-state request finish, so the label shows the backend's value.
        settle();
        assertEquals("收藏", collect.getText().toString());
        a.findViewById(R.id.rl_collect).performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals("已收藏", collect.getText().toString());
        assertTrue(api("api/Memberfavorites/favorites_list").getString("data").contains("\"fav_id\":\"1001\""));

        // A fresh screen must read the collected state back from the backend.
        GoodsDetailActivity again = detail("1001");
        TextView collected = (TextView) again.findViewById(R.id.tv_collect);
        waitUntil(() -> "已收藏".equals(collected.getText().toString()));
        again.findViewById(R.id.rl_collect).performClick();
        waitUntil(() -> "已取消收藏".equals(toast()));
        assertEquals("收藏", collected.getText().toString());
        // An empty JSON array means the only favourite was removed.
        assertEquals("[]", api("api/Memberfavorites/favorites_list").getString("data"));
    }

    @Test
    public void customerServiceByQQ() {
        GoodsDetailActivity a = detail("1001");
        waitUntil(() -> tab(a, 0).contains("西湖龙井"));
        a.findViewById(R.id.ll_service).performClick();
        // Without the chat client installed, the button only shows a toast.
        assertEquals("请先安装QQ客户端", toast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager makes the client count as
        // installed. The button then starts a chat intent for the store's service number.
        shadowOf(App.mApp.getPackageManager()).installPackage(qq);
        a.findViewById(R.id.ll_service).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001001", shadowOf(a).getNextStartedActivity().getDataString());

        GoodsDetailActivity noQQ = detail("1401");
        waitUntil(() -> tab(noQQ, 0).contains("武夷岩茶坊"));
        noQQ.findViewById(R.id.ll_service).performClick();
        // This store has no service number, so a toast says so instead.
        assertEquals("没有客服", toast());
    }

    private void shareToWeChat() {
        GridView grid = (GridView) popup();
        // Clicks the first share target through the grid's own item click, using the view its
        // adapter builds.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
    }

    @Test
    public void shareGoodsAStoreAndTheApp() {
        // An unknown goods id leaves no goods info, so sharing ends in a failure toast.
        GoodsDetailActivity missing = detail("9999");
        settle();
        missing.findViewById(R.id.ib_share).performClick();
        shareToWeChat();
        assertEquals("商品信息获取失败", toast());

        GoodsDetailActivity a = detail("1001");
        waitUntil(() -> tab(a, 0).contains("西湖龙井"));
        settle();
        a.findViewById(R.id.ib_share).performClick();
        shareToWeChat();
        assertEquals("分享成功", toast());

        // The store page shares through the same popup grid.
        StoreActivity store = start(StoreActivity.class, new Intent(App.mApp, StoreActivity.class).putExtra("store_id", "1"));
        waitUntil(() -> texts(store).contains("茗香自营旗舰店"));
        settle();
        store.findViewById(R.id.iv_share).performClick();
        shareToWeChat();
        assertEquals("分享成功", toast());

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The mine tab's share row only exists once that tab's view is in place.
        waitUntil(() -> main.findViewById(R.id.rl_share) != null);
        main.findViewById(R.id.rl_share).performClick();
        shareToWeChat();
        assertEquals("分享成功", toast());
    }
}
