/*
 * Drives the goods list screen under Robolectric against the backend that AppTest provides. One
 * test sorts, filters, switches to a grid and opens a goods detail, checking the topmost row after
 * each step. The other starts with an unreachable base URL so the first loads fail, then restores
 * the server URL and checks that the filter popup gets its options once data arrive. Both helpers
 * read the view tree by displayed text, so the assertions depend on the exact strings that the
 * layouts and the backend data produce.
 */
package com.selvivia.shopping.page.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 14: the goods list as Cart's "去逛逛" opens it (all goods): sort, filter, list/grid, and on to the detail. */
@Config(qualifiers = "h2000dp")
public class GoodsListTest extends AppTest {

    /** The view under root showing exactly this text. */
    static View find(View root, String text) {
        // Depth-first search that checks root itself before its children in child order, so the
        // first match in layout order wins; it returns null when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    /**
     * Looks only at child 0, the topmost laid-out row, and is false while the list has no
     * children, so waitUntil keeps polling during a reload.
     */
    private static boolean first(RecyclerView rv, String name) {
        return rv.getChildCount() > 0 && texts(rv.getChildAt(0)).contains(name);
    }

    @Test
    public void sortAndFilterReachTheList() {
        GoodsListActivity list = start(GoodsListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits for both the 12 adapter items and at least one bound row, because first() reads
        // laid-out children rather than adapter data.
        waitUntil(() -> rv.getAdapter().getItemCount() == 12 && rv.getChildCount() > 0);

        list.findViewById(R.id.ll_sale_filter).performClick();
        // The sales sort must bring this tea cake to the top.
        waitUntil(() -> first(rv, "大益 7542 普洱生茶饼"));

        list.findViewById(R.id.ll_comprehensive).performClick();
        // The sort popup may not be built right after the click, so the test waits for the option
        // and then looks it up again from a fresh popup() call.
        waitUntil(() -> find(popup(), "价格由低到高") != null);
        find(popup(), "价格由低到高").performClick();
        waitUntil(() -> first(rv, "白瓷盖碗 三才碗"));
        assertEquals("价格由低到高", ((TextView) list.findViewById(R.id.tv_comprehensive)).getText().toString());
        list.findViewById(R.id.ll_comprehensive).performClick();
        waitUntil(() -> find(popup(), "价格由高到低") != null);
        find(popup(), "价格由高到低").performClick();
        waitUntil(() -> first(rv, "宜兴紫砂壶 西施壶"));

        // The two filter conditions combine, and only one goods item meets both.
        list.findViewById(R.id.tv_filter).performClick();
        View filter = popup();
        find(filter, "云南").performClick();
        find(filter, "急速物流").performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> rv.getChildCount() == 1 && first(rv, "凤庆滇红 金毫"));

        list.findViewById(R.id.tv_filter).performClick();
        // Reuses the content view from the first filter popup, so reopening must show the same
        // view; reset clears the earlier region and logistics choices so they do not narrow this
        // second filter.
        filter.findViewById(R.id.btn_reset).performClick();
        find(filter, "限时折扣").performClick();
        find(filter, "平台自营").performClick();
        ((EditText) filter.findViewById(R.id.et_min_price)).setText("100");
        ((EditText) filter.findViewById(R.id.et_max_price)).setText("300");
        filter.findViewById(R.id.btn_confirm).performClick();
        // The 100–300 price range plus the two tags leaves exactly two rows.
        waitUntil(() -> rv.getChildCount() == 2 && first(rv, "西湖龙井 明前特级 250g"));
        assertTrue(texts(rv).contains("祁门红茶 香螺"));
        // The message argument prints all row text when a price is missing.
        assertTrue(texts(rv), texts(rv).contains("￥258.00") && texts(rv).contains("￥118.00")); // the prices an order charges
        assertFalse(texts(rv).contains("福鼎白毫银针"));

        list.findViewById(R.id.iv_switch).performClick();
        // The switch button replaces the list with a two-column grid.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        waitUntil(() -> rv.getChildCount() == 2);
        // Clicks the second grid cell, whose goods id 1111 must travel as the gcId extra.
        rv.getChildAt(1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1111", detail.getStringExtra("gcId"));
    }

    @Test
    public void aFailedRefreshEndsAndTheFilterWaitsForItsConditions() {
        // A base URL that cannot be reached makes the start-up load and the refresh below fail.
        LUrlControl.setBaseUrl("http://localhost:1/");
        GoodsListActivity list = start(GoodsListActivity.class);
        SmartRefreshLayout refresh = (SmartRefreshLayout) list.findViewById(R.id.refreshLayout);
        refresh.autoRefresh();
        // The refresh must end even though its request failed, or this wait never finishes.
        waitUntil(() -> !refresh.isRefreshing());
        // Opens the filter while it still has no conditions loaded.
        list.findViewById(R.id.tv_filter).performClick();

        LUrlControl.setBaseUrl(server.baseUrl());
        refresh.autoRefresh();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        // After the server URL is restored, a second refresh has to load all 12 goods.
        waitUntil(() -> !refresh.isRefreshing() && rv.getAdapter().getItemCount() == 12);
        // Lets pending work finish so the filter conditions are in place before the popup opens
        // again.
        settle();
        list.findViewById(R.id.tv_filter).performClick();
        // The region option now appears, so the filter picked up its conditions after the earlier
        // failure.
        assertTrue(find(popup(), "云南") != null);
    }
}
