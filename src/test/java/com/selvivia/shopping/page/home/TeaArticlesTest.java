/*
 * Opens the tea life, tea market and exhibition pages from the home menu and checks their article
 * lists, load-more paging, failure handling, the empty view and opening an article's body. shown()
 * picks the visible page fragment of a given class, and list() wraps it so waitUntil can poll
 * before that fragment exists. Tests that point LUrlControl at localhost:1 or a MockWebServer rely
 * on requests sent later in that test going to that address.
 */
package com.selvivia.shopping.page.home;

import static com.selvivia.shopping.page.home.HomeTest.assertStarted;
import static com.selvivia.shopping.page.home.HomeTest.body;
import static com.selvivia.shopping.page.home.HomeTest.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.home.activity.ArticleDetailActivity;
import com.selvivia.shopping.page.home.activity.TeaLifeActivity;
import com.selvivia.shopping.page.home.activity.TeaMarketActivity;
import com.selvivia.shopping.page.home.fragment.TeaMarkerListFragment;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;

import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Config;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Job 15: tea life, tea market and exhibitions, each article opening its body; paging past the last page. */
@Config(qualifiers = "h2000dp")
public class TeaArticlesTest extends AppTest {

    /**
     * Waits for the menu label on the home fragment before clicking. It returns the activity so
     * next() can take the page the click started.
     */
    private MainActivity openMenu(String item) {
        MainActivity main = start(MainActivity.class);
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        waitUntil(() -> texts(home).contains(item));
        click(text(home, item));
        return main;
    }

    /** The view of the page fragment the user sees. */
    private static View shown(FragmentActivity a, Class<?> cls) {
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        // The support library can give a null list here, which is treated as empty.
        for (Fragment f : fragments == null ? Collections.<Fragment>emptyList() : fragments)
            if (cls.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) return f.getView();
        return null;
    }

    private static String list(FragmentActivity a, Class<?> cls, int id) {
        View v = shown(a, cls);
        // Gives "" while no page is shown, so contains() checks in waitUntil just fail until it
        // is.
        return v == null ? "" : texts(v.findViewById(id));
    }

    @Test
    public void teaLifeOpensTheChosenTabAndAnArticle() {
        TeaLifeActivity life = next(openMenu("行业资讯"));
        Class<?> pager = com.selvivia.shopping.page.home.fragment.TeaLifePagerFragment.class;
        waitUntil(() -> list(life, pager, R.id.rv_content).contains("春茶开采时间提前"));
        assertTrue(texts(life).contains("茶叶文化") && texts(life).contains("茶艺茶道"));

        // past the last page: the list stays as it was
        RecyclerView rv = (RecyclerView) shown(life, pager).findViewById(R.id.rv_content);
        pullUp((SmartRefreshLayout) shown(life, pager).findViewById(R.id.srl_refresh));
        settle();
        // The list is expected to keep its single item after pulling up.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(list(life, pager, R.id.rv_content).contains("春茶开采时间提前"));

        click(text(rv, "春茶开采时间提前"));
        ArticleDetailActivity detail = next(life);
        waitUntil(() -> body(detail).contains("多地春茶提前一周开采"));
        assertTrue(texts(detail).contains("春茶开采时间提前"));
    }

    @Test
    public void teaMarketAndExhibitionsListTheirArticles() {
        TeaMarketActivity market = next(openMenu("茶叶行情"));
        Class<?> tab = com.selvivia.shopping.page.home.fragment.TeaMarkerListFragment.class;
        waitUntil(() -> list(market, tab, R.id.recyclerView).contains("龙井收购价小幅上涨"));
        // Both tab titles must be on screen, not only the first tab's list.
        assertTrue(texts(market).contains("今日行情") && texts(market).contains("产区动态"));

        SmartRefreshLayout srl = (SmartRefreshLayout) shown(market, tab).findViewById(R.id.refreshLayout);
        pullUp(srl);
        settle();
        RecyclerView rv = (RecyclerView) shown(market, tab).findViewById(R.id.recyclerView);
        // The pull up adds nothing to the fixture's one-item list.
        assertEquals(1, rv.getAdapter().getItemCount());

        click(text(rv, "龙井收购价小幅上涨"));
        Intent intent = org.robolectric.Shadows.shadowOf(market).peekNextStartedActivity();
        assertStarted(intent, ArticleDetailActivity.class, "title", "龙井收购价小幅上涨");
        ArticleDetailActivity detail = next(market);
        waitUntil(() -> body(detail).contains("头采收购价上涨约5%"));

        // A second MainActivity is started and its exhibition menu item opens TeaMarketActivity
        // again, using the same fragment class.
        TeaMarketActivity fairs = next(openMenu("会展中心"));
        waitUntil(() -> list(fairs, tab, R.id.recyclerView).contains("国际茶博会五月开幕"));
        assertTrue(texts(fairs).contains("展会回顾"));
    }

    @Test
    public void teaMarketKeepsItsListWhenMoreFailsAndAddsFurtherPages() throws Exception {
        TeaMarketActivity market = next(openMenu("茶叶行情"));
        Class<?> tab = TeaMarkerListFragment.class;
        waitUntil(() -> list(market, tab, R.id.recyclerView).contains("龙井收购价小幅上涨"));
        SmartRefreshLayout srl = (SmartRefreshLayout) shown(market, tab).findViewById(R.id.refreshLayout);
        // Port 1 refuses the connection, so this load-more request fails.
        LUrlControl.setBaseUrl("http://localhost:1/");
        pullUp(srl);
        settle();
        // The failure text must not appear, and the first page must stay in the list.
        assertTrue(!texts(market).contains("加载失败") && list(market, tab, R.id.recyclerView).contains("龙井收购价小幅上涨"));

        // the next try adds page two; a page with no list ends the paging
        MockWebServer more = new MockWebServer();
        // The first queued response supplies page two with one article.
        more.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":[{\"article_id\":\"99\",\"article_title\":\"新茶上市\"}]}"));
        // The second queued response has data as a string instead of a list; this is the case that
        // must end the paging.
        more.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":\"\"}"));
        LUrlControl.setBaseUrl(more.url("/").toString());
        pullUp(srl);
        waitUntil(() -> list(market, tab, R.id.recyclerView).contains("新茶上市"));
        pullUp(srl);
        settle();
        // Exactly two requests reached this mock: the failed pull went to port 1, and no request
        // followed the one with no list.
        assertEquals(2, more.getRequestCount());
        assertTrue(list(market, tab, R.id.recyclerView).contains("龙井收购价小幅上涨"));
        more.shutdown();
    }

    @Test
    public void teaMarketWithoutTabsShowsItsEmptyView() throws Exception {
        MockWebServer mock = new MockWebServer();
        // An empty data array gives the activity no tabs.
        mock.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":[]}"));
        LUrlControl.setBaseUrl(mock.url("/").toString());
        // TeaMarketActivity is started directly with a sign extra instead of through the menu, so
        // the first request goes to this mock.
        TeaMarketActivity market = start(TeaMarketActivity.class, new Intent(App.mApp, TeaMarketActivity.class).putExtra("sign", 1));
        waitUntil(() -> texts(market).contains("暂无数据"));
        mock.shutdown();
    }
}
