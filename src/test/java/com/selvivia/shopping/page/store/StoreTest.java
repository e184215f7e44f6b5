/*
 * Opens store pages and walks their four tabs, the store search, the intro page, collecting,
 * coupons and customer service, checking the text each page shows and the intents it starts. The
 * tab helper selects a tab and completes the pager's scroll by hand, because the far pagers are
 * only dropped when the scroll ends. It then returns the text of the matching fragment, or an
 * empty string, so that waitUntil can poll on it. The inOrder helper checks the relative order of
 * names within that text, which is how the sort orders are asserted. Actions that change collect
 * state are confirmed through the favorites API as well as through the views.
 */
package com.selvivia.shopping.page.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.page.store.pager.StoreActivitiesPager;
import com.selvivia.shopping.page.store.pager.StoreAllGoodsPager;
import com.selvivia.shopping.page.store.pager.StoreHomePager;
import com.selvivia.shopping.page.store.pager.StoreNewestGoodsPager;
import com.zxl.zlibrary.tool.LUrlControl;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 41: a store with its four tabs, search in the store, its intro, collect, coupons and QQ service. */
@Config(qualifiers = "h2000dp")
public class StoreTest extends AppTest {

    private StoreActivity store(String id) {
        // The fans label appears only after the store info has loaded, so every caller gets a
        // filled header.
        StoreActivity a = start(StoreActivity.class, new Intent(App.mApp, StoreActivity.class).putExtra("store_id", id));
        waitUntil(() -> texts(a).contains("粉丝"));
        return a;
    }

    /** Selects the tab, lets the pager's scroll end as the frames would, and gives the texts its pager shows. */
    private String tab(StoreActivity a, int index, Class<? extends Fragment> cls) {
        // The container holds the TabLayout as child 0 and the pager as child 1.
        ViewGroup content = (ViewGroup) a.findViewById(R.id.tv_content);
        ((TabLayout) content.getChildAt(0)).getTabAt(index).select();
        passTime();
        content.getChildAt(1).computeScroll(); // the scroll's last step, then its end, which drops the far pagers
        // A second call finishes the scroll, after which the far pagers are dropped.
        content.getChildAt(1).computeScroll();
        passTime();
        // Returns the first attached fragment of the wanted pager class; an empty string while
        // none has a view lets waitUntil keep retrying.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f) && f.getView() != null) return texts(f.getView());
        return "";
    }

    private static TextView find(View root, String text) {
        // The same depth-first search as GoodsListTest.find, but typed to TextView, and it returns
        // null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The list item (a RecyclerView's child) that holds the view. */
    private static View item(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        // The view must sit inside a RecyclerView, because the loop only stops at a child of one.
        return view;
    }

    /** True when the names show in this order. */
    private static boolean inOrder(String shown, String... names) {
        // Each name is searched from one past the previous match's start, so for "a b a" and the
        // names b then a, b is found at 2 and a at 4, giving true; with no names it is true.
        int at = -1;
        for (String n : names) {
            int i = shown.indexOf(n, at + 1);
            if (i < 0) return false;
            at = i;
        }
        return true;
    }

    private static String started(Activity from, Class<?> cls, String extra) {
        // Takes the next started intent from the shadow, so each call consumes one start and its
        // result depends on which clicks came before it.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i.getStringExtra(extra);
    }

    @Test
    public void visitAStoreCollectItAndReadItsIntro() {
        login("teafan01", "secret123");
        StoreActivity a = store("1");
        TextView favor = (TextView) a.findViewById(R.id.tv_favor), fans = (TextView) a.findViewById(R.id.tv_fans);
        // The header shows name, fans and the collect label on consecutive lines.
        assertTrue(texts(a).contains("茗香自营旗舰店\n120粉丝\n收藏"));
        // Waits for the home pager's recommendation section, then reads the tab once more to get a
        // stable snapshot.
        waitUntil(() -> tab(a, 0, StoreHomePager.class).contains("店铺推荐"));
        String home = tab(a, 0, StoreHomePager.class);
        assertTrue(home, inOrder(home, "收藏排行", "已售320", "已售150", "已售90", "店铺推荐", "西湖龙井", "洞庭碧螺春", "正山小种", "宜兴紫砂壶"));
        // This tea does not show on the home tab.
        assertFalse(home.contains("黄山毛峰"));
        ViewGroup slides = (ViewGroup) ((ViewGroup) a.findViewById(R.id.bnr_slider)).getChildAt(0);
        // Clicks the second banner slide, which opens goods 1101.
        slides.getChildAt(1).performClick();
        assertEquals("1101", started(a, GoodsDetailActivity.class, "gcId"));

        // Collecting changes the label and raises the fan count from 120 to 121.
        favor.performClick();
        waitUntil(() -> "收藏成功".equals(toast()));
        assertEquals("已收藏 121粉丝", favor.getText() + " " + fans.getText());
        // The backend's store favorites list must now hold store 1 first.
        assertEquals("1", api("api/Memberfavoritesstore/favorites_list").getJSONObject("data")
                .getJSONArray("favorites_list").getJSONObject(0).getString("store_id"));

        a.findViewById(R.id.tv_introduction).performClick();
        StoreIntroActivity intro = next(a);
        String shown = texts(intro);
        for (String s : new String[]{"茗香自营旗舰店", "类型：茶叶", "已收藏", "121粉丝", "4.9 高于 7%", "4.8 高于 4%", "茗香茶业有限公司",
                "浙江 杭州市 西湖区", "2016-03-01", "绿茶、红茶、茶具", "09:00-21:00", "0571-88880001"})
            assertTrue(s, shown.contains(s));
        // Uncollecting from the intro page must also update the store page's views, so the test
        // reads favor and fans from the store activity.
        intro.findViewById(R.id.tv_favor).performClick();
        waitUntil(() -> "取消成功".equals(toast()));
        assertEquals("收藏 120粉丝", favor.getText() + " " + fans.getText());
        // The favorites list is empty again after uncollecting.
        assertEquals("[]", api("api/Memberfavoritesstore/favorites_list").getJSONObject("data").getString("favorites_list"));
    }

    @Test
    public void newGoodsPromotionsSearchCouponsAndService() {
        StoreActivity a = store("1");
        // The newest goods tab is ready once its sales labels appear.
        waitUntil(() -> tab(a, 2, StoreNewestGoodsPager.class).contains("销量"));
        assertTrue(inOrder(tab(a, 2, StoreNewestGoodsPager.class), "白瓷盖碗", "宜兴紫砂壶", "祁门红茶", "正山小种", "黄山毛峰", "洞庭碧螺春", "西湖龙井"));

        waitUntil(() -> tab(a, 3, StoreActivitiesPager.class).contains("满额送茶具"));
        String acts = tab(a, 3, StoreActivitiesPager.class);
        assertTrue(acts, inOrder(acts, "活动时间：2024-01-01至2030-12-31", "满\n199\n元", "满\n299\n元", "20",
                "明前新茶节：西湖龙井 明前特级 直降40元", "红茶周：祁门红茶 香螺 直降20元"));
        // Walks up from the 299 threshold text to its list row, and clicking the whole row opens
        // this store's goods list.
        View rule = item(find(a.getWindow().getDecorView(), "299"));
        rule.performClick();
        assertEquals("1", started(a, GoodsListActivity.class, "store_id"));
        // The gift image in the 199 row opens that gift's detail instead.
        item(find(a.getWindow().getDecorView(), "199")).findViewById(R.id.iv_gift).performClick();
        assertEquals("1201", started(a, GoodsDetailActivity.class, "gcId"));
        // Going back to tabs whose pagers were dropped must load their content again.
        assertTrue(tab(a, 1, StoreAllGoodsPager.class).contains("白瓷盖碗"));
        assertTrue(tab(a, 0, StoreHomePager.class).contains("已售320"));

        // The search started from the store must only return this store's matching goods.
        a.findViewById(R.id.tv_search).performClick();
        SearchActivity search = next(a);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("红茶");
        search.findViewById(R.id.tv_search).performClick();
        GoodsListActivity list = next(search);
        waitUntil(() -> texts(list).contains("祁门红茶"));
        assertTrue(texts(list).contains("正山小种"));
        assertFalse(texts(list).contains("凤庆滇红"));

        // The coupon button only shows a toast.
        a.findViewById(R.id.tv_ticket).performClick();
        assertEquals("免费领券", toast());
        a.findViewById(R.id.tv_server).performClick();
        // With no QQ package installed, the service button only warns.
        assertEquals("请先安装QQ客户端", toast());
        // Installing a package under QQ's name in the shadow package manager makes the button
        // start a chat intent instead.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(App.mApp.getPackageManager()).installPackage(qq);
        a.findViewById(R.id.tv_server).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001001", shadowOf(a).getNextStartedActivity().getDataString());
        // Store 3 has no service account, so the button shows a toast and starts nothing.
        StoreActivity noQQ = store("3");
        noQQ.findViewById(R.id.tv_server).performClick();
        assertEquals("暂无店铺客服", toast());
    }

    private void pick(StoreActivity a, String sort) {
        a.findViewById(R.id.tv_comprehensive).performClick();
        // The sort choices open in the latest popup window, which this reads through the shadow
        // application.
        View pop = shadowOf(App.mApp).getLatestPopupWindow().getContentView();
        waitUntil(() -> find(pop, sort) != null);
        find(pop, sort).performClick();
    }

    @Test
    public void allGoodsInEachSortOrder() {
        login("teafan01", "secret123");
        // Two favorites are added first so that the collect-count sort has counts to order by.
        api("api/Memberfavorites/favorites_add", "goods_id", "1021");
        api("api/Memberfavorites/favorites_add", "goods_id", "1201");
        StoreActivity a = store("1");
        String[] overall = {"西湖龙井", "洞庭碧螺春", "黄山毛峰", "正山小种", "祁门红茶", "宜兴紫砂壶", "白瓷盖碗"};
        // The default overall sort order, which the final sort switch must return to.
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), overall));

        // Sales sort runs from highest to lowest, 320 down to 34.
        a.findViewById(R.id.tv_sale_filter).performClick();
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), "销量320", "销量260", "销量210", "销量150", "销量90", "销量75", "销量34"));
        // Price sort runs from lowest to highest.
        a.findViewById(R.id.tv_sale_price).performClick();
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), "￥58.00", "￥128.00", "￥138.00", "￥158.00", "￥168.00", "￥298.00", "￥458.00"));
        pick(a, "点击量");
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), "西湖龙井", "正山小种", "宜兴紫砂壶", "洞庭碧螺春", "白瓷盖碗", "黄山毛峰", "祁门红茶"));
        // The chosen sort's name replaces the label of the sort button.
        assertEquals("点击量", ((TextView) a.findViewById(R.id.tv_comprehensive)).getText().toString());
        pick(a, "收藏量");
        // Only the relative order of these four is checked.
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), "黄山毛峰", "宜兴紫砂壶", "西湖龙井", "洞庭碧螺春"));
        pick(a, "综合");
        waitUntil(() -> inOrder(tab(a, 1, StoreAllGoodsPager.class), overall));

        RecyclerView goods = (RecyclerView) a.findViewById(R.id.rv_goods);
        // The list starts linear, and the switch button swaps in a grid layout manager.
        assertFalse(goods.getLayoutManager() instanceof GridLayoutManager);
        a.findViewById(R.id.iv_switch).performClick();
        assertTrue(goods.getLayoutManager() instanceof GridLayoutManager);
        waitUntil(() -> goods.getChildCount() > 0);
        // The first child's vertical orientation shows the grid item layout is used, not the list
        // row.
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) goods.getChildAt(0)).getOrientation()); // the grid's own item
        goods.getChildAt(0).performClick();
        // The first grid cell opens goods 1001.
        assertEquals("1001", started(a, GoodsDetailActivity.class, "gcId"));
    }

    @Test
    public void priceFilterOfAllGoods() {
        StoreActivity a = store("1");
        waitUntil(() -> tab(a, 1, StoreAllGoodsPager.class).contains("白瓷盖碗"));
        a.findViewById(R.id.tv_filter).performClick();
        // The same popup content is kept and reused by the later filter steps.
        View pop = shadowOf(App.mApp).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_min_price)).setText("100");
        ((EditText) pop.findViewById(R.id.et_max_price)).setText("160");
        pop.findViewById(R.id.tv_confirm).performClick();
        // The range 100–160 drops the 58 yuan bowl, so the wait ends once it is gone.
        waitUntil(() -> !tab(a, 1, StoreAllGoodsPager.class).contains("白瓷盖碗"));
        String shown = tab(a, 1, StoreAllGoodsPager.class);
        assertTrue(shown, inOrder(shown, "洞庭碧螺春", "黄山毛峰", "祁门红茶"));
        for (String out : new String[]{"西湖龙井", "正山小种", "宜兴紫砂壶"}) assertFalse(out, shown.contains(out));
        // Confirming also closes the popup.
        assertFalse(shadowOf(App.mApp).getLatestPopupWindow().isShowing());

        // This button opens the same filter popup as the filter text does.
        a.findViewById(R.id.ll_filter).performClick();
        // Reset clears the earlier 160 maximum, so only the 400 minimum applies next.
        pop.findViewById(R.id.tv_reset).performClick();
        ((EditText) pop.findViewById(R.id.et_min_price)).setText("400");
        pop.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !tab(a, 1, StoreAllGoodsPager.class).contains("黄山毛峰"));
        assertTrue(tab(a, 1, StoreAllGoodsPager.class).contains("宜兴紫砂壶"));

        a.findViewById(R.id.tv_filter).performClick();
        ((EditText) pop.findViewById(R.id.et_min_price)).setText("1000");
        pop.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !tab(a, 1, StoreAllGoodsPager.class).contains("宜兴紫砂壶"));
        // With no rows left, no price sign shows anywhere on the tab.
        assertFalse(tab(a, 1, StoreAllGoodsPager.class).contains("￥"));
    }

    @Test
    public void searchAndALoginWhenTheStoreInfoFailed() {
        // Subscriber exceptions are rethrown, so the post below fails the test if a subscriber
        // throws on a page whose store info never loaded.
        EventBus.builder().throwSubscriberException(true).installDefaultEventBus();
        LUrlControl.setBaseUrl("http://localhost:1/");
        // Store info for store 2 fails because the base URL cannot be reached.
        StoreActivity a = start(StoreActivity.class, new Intent(App.mApp, StoreActivity.class).putExtra("store_id", "2"));
        settle();
        LUrlControl.setBaseUrl(server.baseUrl());
        a.findViewById(R.id.tv_search).performClick();
        // Search still works and passes the store id from the intent.
        assertEquals("2", started(a, SearchActivity.class, "store_id"));
        EventBus.getDefault().post(new DataEvent("update")); // a login elsewhere
    }

    @Test
    public void collectWhenLoggedOut() {
        // Store 2 is opened with no user logged in.
        StoreActivity a = store("2");
        a.findViewById(R.id.tv_favor).performClick();
        // Collecting from the store page asks the user to log in and sends nothing.
        assertEquals("请先登录", toast());
        a.findViewById(R.id.tv_introduction).performClick();
        StoreIntroActivity intro = next(a);
        intro.findViewById(R.id.tv_favor).performClick();
        // The intro page gives the same prompt.
        assertEquals("请先登录", toast());
        settle();
        // After settling, neither the collect label nor the fan count of 86 has changed.
        assertEquals("收藏 86粉丝", ((TextView) a.findViewById(R.id.tv_favor)).getText() + " " + ((TextView) a.findViewById(R.id.tv_fans)).getText());
        assertTrue(texts(intro).contains("86粉丝"));
    }
}
