/*
 * Checks the two pages of the collection screen, goods and stores, against favorites seeded over
 * the API. page finds either page's fragment by its class. The first test breaks requests by
 * moving the base URL and then restores it. The second opens and removes entries by tap, by long
 * press and through a swipe menu.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.home.HomeTest;
import com.selvivia.shopping.page.mine.activity.CollectActivity;
import com.selvivia.shopping.page.mine.fragment.CollectGoodsFragment;
import com.selvivia.shopping.page.mine.fragment.CollectStoreFragment;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.StoreActivity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 34: the collected goods and stores from the Mine tab: open one, remove one. */
@Config(qualifiers = "h2000dp")
public class CollectTest extends AppTest {

    private View page(CollectActivity c, int i) {
        // Page 0 is the goods fragment and any other index is the store fragment. An absent
        // fragment ends the test with an AssertionError.
        for (android.support.v4.app.Fragment f : c.getSupportFragmentManager().getFragments())
            if (f.getClass() == (i == 0 ? CollectGoodsFragment.class : CollectStoreFragment.class)) return f.getView();
        throw new AssertionError("no page " + i);
    }

    @Test
    public void aFailedLoadEndsItsSpinnerAndAnEmptyRefreshClearsTheGoods() {
        login("teafan01", "secret123");
        api("api/Memberfavorites/favorites_add", "goods_id", "1001");
        CollectActivity goods = start(CollectActivity.class, new Intent(App.mApp, CollectActivity.class).putExtra("index", "goods"));
        waitUntil(() -> texts(page(goods, 0)).contains("西湖龙井"));
        SmartRefreshLayout refresh = page(goods, 0).findViewById(R.id.refreshLayout);
        // Toasts are counted from here, so each failed request must add exactly one.
        int toasts = ShadowToast.shownToastCount();
        // Port 1 on localhost serves no API here, so every following request fails until the base
        // URL is restored.
        LUrlControl.setBaseUrl("http://localhost:1/");
        HomeTest.pullUp(refresh);
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        // A failed load-more keeps the items already shown.
        assertTrue(texts(page(goods, 0)).contains("西湖龙井"));
        HomeTest.pullUp(refresh);
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 2);
        // A failed refresh must stop its spinner and show the retry text.
        refresh.autoRefresh();
        waitUntil(() -> !refresh.isRefreshing() && texts(page(goods, 0)).contains("加载失败"));

        LUrlControl.setBaseUrl(server.baseUrl());
        // The retry row is clicked by its full text, which shows only after the failed refresh.
        AddressTest.click(page(goods, 0), "加载失败，点击重试");
        waitUntil(() -> texts(page(goods, 0)).contains("西湖龙井"));
        // Removes the favorite with fav_id 1001 on the server. The next refresh returns nothing,
        // and the adapter must drop to zero rows rather than keep the old ones.
        api("api/Memberfavorites/favorites_del", "fav_id", "1001");
        refresh.autoRefresh();
        waitUntil(() -> !refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) page(goods, 0).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void openAndRemoveCollectedGoodsAndStores() {
        login("teafan01", "secret123");
        api("api/Memberfavorites/favorites_add", "goods_id", "1001");
        api("api/Memberfavorites/favorites_add", "goods_id", "1011");
        api("api/Memberfavoritesstore/favorites_add", "store_id", "2");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.ll_goods_collect).performClick();
        CollectActivity goods = next(main);
        waitUntil(() -> texts(page(goods, 0)).contains("西湖龙井"));
        String shown = texts(page(goods, 0));
        // The goods added later, 1011, is expected above 1001.
        assertTrue(shown, shown.indexOf("洞庭碧螺春") < shown.indexOf("西湖龙井"));

        AddressTest.click(page(goods, 0), "西湖龙井 明前特级 250g");
        // The click is checked through the next started intent, which carries the goods id as
        // gcId.
        Intent detail = shadowOf(goods).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("gcId"));

        ((View) AddressTest.find(page(goods, 0), "西湖龙井 明前特级 250g").getParent().getParent()).performLongClick();
        AddressTest.ok(goods);
        waitUntil(() -> "操作成功！".equals(toast()));
        assertEquals(1, api("api/Memberfavorites/favorites_list").getJSONArray("data").size());
        waitUntil(() -> !texts(page(goods, 0)).contains("西湖龙井"));

        main.findViewById(R.id.ll_shop_collect).performClick();
        CollectActivity shops = next(main);
        // The store entry opens the same activity on its second page.
        assertEquals(1, ((ViewPager) shops.findViewById(R.id.viewpager)).getCurrentItem());
        waitUntil(() -> texts(page(shops, 1)).contains("云南普洱茶庄"));
        AddressTest.click(page(shops, 1), "云南普洱茶庄");
        assertEquals(StoreActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
        SwipeMenuLayout swiped = (SwipeMenuLayout) ((SwipeMenuRecyclerView) page(shops, 1).findViewById(R.id.recyclerView)).getChildAt(0);
        swiped.smoothOpenRightMenu(0);
        // The menu opens through a scroller, so computeScroll is driven on every poll until the
        // menu reports open.
        waitUntil(() -> {
            swiped.computeScroll();
            return swiped.isRightMenuOpen();
        });
        ((View) AddressTest.find(swiped, "取消").getParent()).performClick();
        waitUntil(() -> "已取消！".equals(toast()));
        // The store list comes back as an object whose favorites_list must be empty.
        assertEquals("[]", api("api/Memberfavoritesstore/favorites_list").getJSONObject("data").getString("favorites_list"));
        waitUntil(() -> !texts(page(shops, 1)).contains("云南普洱茶庄"));
    }
}
