/*
 * Checks the first-run guide and that each of the five main tabs fills from the backend
 * replacement. The tall h2000dp screen lets lists lay out more rows. Each check polls with
 * waitUntil because the tabs load their data over HTTP.
 */
package com.selvivia.shopping.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.loading.GuideActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 1 and 2: the first-run guide, and the five tabs of the main screen filled from the backend. */
@Config(qualifiers = "h2000dp")
public class StartTest extends AppTest {

    private String tab(MainActivity main, int index) {
        // Fragment index follows tab order: 0 home, 1 classify, 2 circle, 3 cart, 4 mine.
        return texts(main.getSupportFragmentManager().getFragments().get(index).getView());
    }

    @Test
    public void guideShowsOnTheFirstStartOnly() {
        GuideActivity guide = start(GuideActivity.class);
        assertTrue(texts(guide).contains("跳过"));
        assertFalse(texts(guide).contains("立即体验"));
        ((BGABanner) guide.findViewById(R.id.banner_guide_foreground)).setCurrentItem(3);
        // Page index 3 is the fourth guide page, the one that shows the enter button.
        assertTrue(texts(guide).contains("立即体验"));
        guide.findViewById(R.id.btn_guide_enter).performClick();
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test finishes at once and goes straight to MainActivity, so
        // completing the first run was recorded.
        GuideActivity again = start(GuideActivity.class);
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsShowWhatTheBackendServes() {
        login("teafan01", "secret123");
        // Setup goes through the API: a cart entry, a default address, and one buy_step2 order
        // that uses that address's id.
        api("api/Membercart/cart_add", "goods_id", "1001", "quantity", "2");
        api("api/Memberaddress/address_add", "true_name", "王芳", "mob_phone", "13800138000", "area_id", "110101",
                "city_id", "1101", "area_info", "浙江 杭州市 西湖区", "address", "文三路1号", "is_default", "1");
        // Takes the id of the first listed address, the one just added for this member.
        String addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        api("api/Memberbuy/buy_step2", "goods_id", "1011", "quantity", "1", "address_id", addressId);

        MainActivity main = start(MainActivity.class);
        waitUntil(() -> tab(main, 0).contains("黄山毛峰 特级"));
        main.findViewById(R.id.tv_tab_classify).performClick();
        waitUntil(() -> tab(main, 1).contains("乌龙茶"));
        main.findViewById(R.id.tv_tab_circle).performClick();
        waitUntil(() -> tab(main, 2).contains("普洱茶友会"));
        main.findViewById(R.id.tv_tab_cart).performClick();
        waitUntil(() -> tab(main, 3).contains("西湖龙井"));
        main.findViewById(R.id.tv_tab_mine).performClick();
        // The badge becomes visible only once the mine tab's data arrives; it should then count
        // the single order placed above.
        waitUntil(() -> main.findViewById(R.id.tv_state_new_sum).getVisibility() == View.VISIBLE);
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.tv_state_new_sum)).getText().toString());

        // The cart extra opens MainActivity on pager page 3, the cart tab.
        MainActivity cart = start(MainActivity.class, new Intent(App.mApp, MainActivity.class).putExtra("cart", "cartNum"));
        assertEquals(3, ((ViewPager) cart.findViewById(R.id.vp_main)).getCurrentItem());
    }
}
