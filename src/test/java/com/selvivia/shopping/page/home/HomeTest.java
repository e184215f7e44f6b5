/*
 * Exercises the home fragment of MainActivity and the pages it opens: sections built from the api
 * fixtures, banner and floor routing, the special mall, the one-key pick, the brand library and a
 * home3 floor served by a custom dispatcher. The static helpers pullUp, body and assertStarted are
 * imported by the classify and tea-article tests. clicked() and home() read the main field, so
 * each test must assign it first, either through openHome() or directly. Tests that switch
 * LUrlControl to a MockWebServer switch it back to server.baseUrl() before later requests need the
 * fixtures.
 */
package com.selvivia.shopping.page.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.home.activity.BrandLibActivity;
import com.selvivia.shopping.page.home.activity.OneKeyBuyActivity;
import com.selvivia.shopping.page.home.activity.SpecialSellActivity;
import com.selvivia.shopping.page.home.activity.TodayNewsDetailActivity;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.search.SearchActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.stream.Collectors;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Jobs 9, 10 and 12: the home page, the special mall with the one-key tea pick, and the brand library. */
@Config(qualifiers = "h6000dp")
public class HomeTest extends AppTest {

    /**
     * Shared by home() and clicked(); it is null until a test starts MainActivity.
     */
    private MainActivity main;

    /**
     * Fragment index 0 of MainActivity is taken to be the home page.
     */
    private View home() {
        return main.getSupportFragmentManager().getFragments().get(0).getView();
    }

    private MainActivity openHome() {
        main = start(MainActivity.class);
        // openHome waits for both the section title and the price prefix, because the later clicks
        // and the banner lookup need them on screen.
        waitUntil(() -> texts(home()).contains("猜你喜欢") && texts(home()).contains("促￥"));
        return main;
    }

    /** Pulls the list up to load more, as the refresh layout does at the end of its content. */
    public static void pullUp(SmartRefreshLayout layout) {
        try {
            // getDeclaredMethod finds only members declared on SmartRefreshLayout itself, public
            // or not, and not inherited ones. setAccessible lets the non-public method be called.
            java.lang.reflect.Method m = SmartRefreshLayout.class.getDeclaredMethod("loadmore");
            m.setAccessible(true);
            m.invoke(layout);
        } catch (ReflectiveOperationException e) {
            // Wrapped as unchecked so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The HTML the page's WebView shows. */
    public static String body(android.app.Activity a) {
        // The shadow records only the last loadDataWithBaseURL call, not loadUrl. It gives null
        // until one happens, and the "" returned then lets polled contains() checks fail quietly.
        ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? "" : d.data;
    }

    private Intent clicked(View v) {
        click(v);
        // Returns null when the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    public static void assertStarted(Intent intent, Class<?> cls, String extra, String value) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // A null extra checks the target class only.
        if (extra != null) assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void homeShowsItsSectionsFromTheBackend() {
        openHome();
        waitUntil(() -> texts(home()).contains("陆羽与《茶经》"));
        String t = texts(home());
        // Each string is passed as the assertion message, so a failure names the missing text.
        for (String s : new String[]{"茶史", "一键选茶", "品牌库", "专卖场", "茶叶行情", "茶生活", "会展中心", "茶叶文化", "行业资讯",
                "品牌推荐", "限时抢购", "促￥258.00", "市场价￥298.00", "精选商品", "猜你喜欢", "黄山毛峰 特级"})
            assertTrue(s, t.contains(s));
        JSONObject flash = api("api/Index/index").getJSONArray("data").getJSONObject(1);
        assertEquals("goods1", flash.getString("item_type"));

        assertStarted(clicked(text(home(), "搜索商品")), SearchActivity.class, null, null);
        assertStarted(clicked(home().findViewById(R.id.ll_msg)), MsgActivity.class, null, null);
        // The expected gcId comes from the fixture rather than a literal, so a fixture change
        // carries over.
        assertStarted(clicked(all(home(), R.id.ll_view).get(8)), GoodsDetailActivity.class, "gcId",
                flash.getJSONArray("item_data").getJSONObject(0).getString("goods_id"));
        assertStarted(clicked(all(home(), R.id.rl_view).get(1)), GoodsListActivity.class, "bId", "2");

        // today's news: the marquee opens the article's body
        JSONObject first = api("api/Article/today_news").getJSONArray("data").getJSONObject(0);
        String news = first.getString("title");
        // The detail request is keyed by the first article's id, and the WebView body must show
        // exactly that content.
        String content = api("api/Article/today_news_detail", "id", first.getString("id")).getJSONObject("data").getString("article_content");
        click(text(all(home(), R.id.marqueeView1).get(0), news));
        TodayNewsDetailActivity detail = next(main);
        assertTrue(texts(detail.findViewById(R.id.titleBar)).contains(news));
        waitUntil(() -> body(detail).contains(content));

        // pull to refresh builds the page again, once
        ((SmartRefreshLayout) home().findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitUntil(() -> !((SmartRefreshLayout) home().findViewById(R.id.smartRefreshLayout)).isRefreshing());
        settle();
        // The -1 limit keeps trailing empty parts, so length minus one is the number of matches.
        // For example, "a猜你喜欢b猜你喜欢" splits into ["a","b",""]: 3 - 1 = 2. Exactly 1 means the
        // refresh replaced the sections instead of appending them.
        assertEquals(1, texts(home()).split("猜你喜欢", -1).length - 1);
    }

    @Test
    public void bannerAndFloorClicksRouteByType() {
        openHome();
        // Each row holds the expected target class, an extra name and its value for banner page i;
        // a null extra name skips the extra check.
        String[][] routes = {{GoodsListActivity.class.getName(), "keyword", "龙井"},
                {SpecialSellActivity.class.getName(), null, null}, {GoodsDetailActivity.class.getName(), "gcId", "1301"}};
        for (int i = 0; i < 3; i++) {
            ViewPager vp = bannerPager();
            // Without smooth scrolling the scroll position jumps straight to page i, so settle()
            // only needs to finish layout.
            vp.setCurrentItem(i, false);
            settle();
            View current = null;
            // ViewPager lays pages side by side and scrolls, so the shown page is the child whose
            // left edge equals scrollX. If none matches, current stays null.
            for (int c = 0; c < vp.getChildCount(); c++)
                if (vp.getChildAt(c).getLeft() == vp.getScrollX()) current = vp.getChildAt(c);
            Intent intent = clicked(current);
            assertEquals(routes[i][0], intent.getComponent().getClassName());
            if (routes[i][1] != null) assertEquals(routes[i][2], intent.getStringExtra(routes[i][1]));
        }
        // the first two-and-one floor (home2): goods, keyword, special
        assertStarted(clicked(all(home(), R.id.iv_img1).get(0)), GoodsDetailActivity.class, "gcId", "1401");
        assertStarted(clicked(all(home(), R.id.iv_img2).get(0)), GoodsListActivity.class, "keyword", "白茶");
        assertStarted(clicked(all(home(), R.id.iv_img3).get(0)), SpecialSellActivity.class, null, null);
    }

    private ViewPager bannerPager() {
        View banner = all(home(), R.id.banner).get(0);
        // Only direct children of the first banner view are searched.
        for (int i = 0; i < ((ViewGroup) banner).getChildCount(); i++)
            if (((ViewGroup) banner).getChildAt(i) instanceof ViewPager) return (ViewPager) ((ViewGroup) banner).getChildAt(i);
        throw new AssertionError("no pager");
    }

    @Test
    public void specialMallLeadsToTheOneKeyPickAndToAKeyword() {
        openHome();
        click(text(home(), "专卖场"));
        SpecialSellActivity mall = next(main);
        RecyclerView rv = (RecyclerView) mall.findViewById(R.id.rv_special);
        // The mall is expected to show exactly three entries: index 2 opens a keyword list and
        // index 0 opens the one-key pick.
        waitUntil(() -> rv.getChildCount() == 3);
        assertStarted(clicked(rv.getChildAt(2)), GoodsListActivity.class, "keyword", "普洱");
        click(rv.getChildAt(0));
        OneKeyBuyActivity pick = next(mall);
        waitUntil(() -> texts(pick).contains("白毫银针"));
        String t = texts(pick);
        assertTrue(t, t.contains("春茶上新") && t.contains("西湖龙井 明前特级") && t.contains("黄山毛峰 特级") && !t.contains("正山小种"));
        // Searching the decor view covers the whole window, not just the content area.
        assertStarted(clicked(text(pick.getWindow().getDecorView(), "西湖龙井 明前特级")), GoodsDetailActivity.class, "gcId", "1001");

        // the menu's one-key tea pick is the special "2"
        click(text(home(), "一键选茶"));
        OneKeyBuyActivity menuPick = next(main);
        waitUntil(() -> texts(menuPick).contains("正山小种"));
        assertTrue(texts(menuPick).contains("一键选茶"));
    }

    @Test
    public void brandLibraryOpensTheGoodsOfABrand() throws Exception {
        openHome();
        click(text(home(), "品牌库"));
        BrandLibActivity lib = next(main);
        waitUntil(() -> texts(lib).contains("滇红集团"));
        assertTrue(texts(lib).contains("勐海茶厂出品，普洱名牌。"));
        // pulling up asks for the next page
        MockWebServer more = new MockWebServer();
        // This mock answers only the one request that pullUp sends.
        more.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":[{\"brand_id\":\"99\",\"brand_name\":\"第二页品牌\"}]}"));
        LUrlControl.setBaseUrl(more.url("/").toString());
        pullUp((SmartRefreshLayout) lib.findViewById(R.id.srl_refresh));
        waitUntil(() -> texts(lib).contains("第二页品牌"));
        // takeRequest returns the recorded request, which proves the load-more call asked for page
        // 2.
        assertTrue(more.takeRequest().getPath().contains("page=2"));
        // Restored before the brand click so the goods list loads from the fixture server.
        LUrlControl.setBaseUrl(server.baseUrl());
        more.shutdown();
        click(text(lib.getWindow().getDecorView(), "大益"));
        GoodsListActivity goods = next(lib);
        waitUntil(() -> texts(goods).contains("大益 7542 普洱生茶饼"));
        assertTrue(texts(goods).contains("勐海宫廷普洱熟茶 散茶"));
        assertTrue(!texts(goods).contains("西湖龙井"));
    }

    @Test
    public void anImageFloorOfTwoShowsBothImages() throws Exception {
        MockWebServer mock = new MockWebServer();
        mock.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                // Every path except Index/index is answered with the api fixture for that path,
                // with substring(1) dropping the leading slash. Index/index gets a single home3
                // floor with two keyword items.
                return new MockResponse().setBody(!r.getPath().contains("Index/index") ? api(r.getPath().substring(1)).toJSONString()
                        : "{\"code\":\"200\",\"message\":\"\",\"data\":[{\"item_type\":\"home3\",\"item_data\":"
                        + "[{\"type\":\"keyword\",\"data\":\"绿茶\"},{\"type\":\"keyword\",\"data\":\"普洱\"}]}]}");
            }
        });
        LUrlControl.setBaseUrl(mock.url("/").toString());
        main = start(MainActivity.class);
        View rv = home().findViewById(R.id.recycler_home_view);
        waitUntil(() -> texts(home()).contains("品牌推荐"));
        passTime();
        List<View> cells = all(rv, R.id.iv_img).stream().filter(v -> v.getParent() == rv).collect(Collectors.toList());
        assertEquals(2, cells.size());
        assertStarted(clicked(cells.get(1)), GoodsListActivity.class, "keyword", "普洱");
        mock.shutdown();
    }
}
