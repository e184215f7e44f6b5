/*
 * Checks the browse history end to end. Opening a goods detail records a browse on the backend,
 * and the history opened from the Mine tab lists it and reopens the same goods. Clearing the
 * history empties both the backend and the screen. A second clear on the empty history is expected
 * to show a toast at once.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.mine.activity.TracksActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 35: the browse history the goods detail fills, opened from the Mine tab, then cleared. */
@Config(qualifiers = "h2000dp")
public class TracksTest extends AppTest {

    @Test
    public void goodsSeenShowInTheHistoryUntilCleared() {
        login("teafan01", "secret123");
        start(GoodsDetailActivity.class, new Intent(App.mApp, GoodsDetailActivity.class).putExtra("gcId", "1011"));
        // The browse is recorded asynchronously, so the backend list is polled until it holds
        // exactly this one goods.
        waitUntil(() -> api("api/Membergoodsbrowse/browse_list", "page", "1").getJSONArray("data").size() == 1);
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.ll_my_tracks).performClick();
        TracksActivity tracks = next(main);
        waitUntil(() -> texts(tracks).contains("洞庭碧螺春 一级 100g"));

        // Tapping the row must reopen the goods with the same gcId it was browsed with.
        AddressTest.click(tracks.getWindow().getDecorView(), "洞庭碧螺春 一级 100g");
        Intent detail = shadowOf(tracks).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1011", detail.getStringExtra("gcId"));

        AddressTest.click(tracks.getWindow().getDecorView(), "清空");
        AddressTest.ok(tracks);
        waitUntil(() -> "清空成功！".equals(toast()));
        assertEquals(0, api("api/Membergoodsbrowse/browse_list", "page", "1").getJSONArray("data").size());
        waitUntil(() -> !texts(tracks).contains("洞庭碧螺春"));
        // There is no waitUntil here: on an empty history the toast is asserted immediately.
        AddressTest.click(tracks.getWindow().getDecorView(), "清空");
        AddressTest.ok(tracks);
        assertEquals("暂无浏览记录", toast());
    }
}
