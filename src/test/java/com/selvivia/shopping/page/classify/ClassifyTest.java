/*
 * Drives the second tab of MainActivity under Robolectric: it opens the tab, waits for the
 * category pages loaded from the test server, and checks that brand and category clicks start
 * GoodsListActivity with the right goods. Both tests poll page() inside waitUntil, so it returns
 * null instead of throwing while the child pages are still missing. The retry test points
 * LUrlControl at an unreachable address and must restore server.baseUrl() before its retry click.
 */
package com.selvivia.shopping.page.classify;

import static com.selvivia.shopping.page.home.HomeTest.assertStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 11: the Classify tab, its recommended brands and the categories, each opening its goods. */
@Config(qualifiers = "h2000dp")
public class ClassifyTest extends AppTest {

    /**
     * Looks in the child fragments of fragment index 1, the Classify tab, for the one that is
     * user-visible, has a view, and whose serialized "data" argument has gcName equal to name. The
     * tab's own text must also contain name. It returns null if nothing matches.
     */
    private View page(MainActivity main, String name) {
        Fragment classify = main.getSupportFragmentManager().getFragments().get(1);
        // The support library can return null here before any child fragment is added; returning
        // null lets the caller keep polling.
        if (classify.getChildFragmentManager().getFragments() == null) return null;
        for (Fragment f : classify.getChildFragmentManager().getFragments())
            if (f != null && f.getView() != null && f.getUserVisibleHint() && texts(classify.getView()).contains(name)
                    && name.equals(((com.selvivia.shopping.model.ClassifyItem) f.getArguments().getSerializable("data")).gcName))
                return f.getView();
        return null;
    }

    @Test
    public void categoriesOpenTheGoodsOfABrandOrACategory() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_classify).performClick();
        // The null check comes first so texts() is never handed a missing page.
        waitUntil(() -> page(main, "推荐品牌") != null && texts(page(main, "推荐品牌")).contains("宜兴紫砂"));
        RadioGroup left = (RadioGroup) main.findViewById(R.id.rb_classify_r);
        assertTrue(texts(left).startsWith("推荐品牌\n绿茶\n红茶\n乌龙茶\n黑茶\n白茶\n茶具"));
        // HomeTest's brand library shows this brand, so the recommended page must show only its
        // own brand set.
        assertFalse(texts(page(main, "推荐品牌")).contains("滇红集团"));

        click(text(page(main, "推荐品牌"), "大益"));
        GoodsListActivity brand = next(main);
        waitUntil(() -> texts(brand).contains("大益 7542 普洱生茶饼"));
        assertFalse(texts(brand).contains("西湖龙井"));

        left.getChildAt(1).performClick();
        waitUntil(() -> page(main, "绿茶") != null && texts(page(main, "绿茶")).contains("信阳毛尖"));
        assertTrue(texts(page(main, "绿茶")).contains("名优绿茶\n西湖龙井\n碧螺春\n高山绿茶\n黄山毛峰"));
        click(text(page(main, "绿茶"), "高山绿茶"));
        assertStarted(shadowOf(main).getNextStartedActivity(), GoodsListActivity.class, "gcId", "12");
        click(text(page(main, "绿茶"), "西湖龙井"));
        GoodsListActivity category = next(main);
        waitUntil(() -> texts(category).contains("西湖龙井 明前特级"));
        assertFalse(texts(category).contains("碧螺春"));
    }

    @Test
    public void aFailedCategoryLoadsOnRetryWithOneDividerARow() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_classify).performClick();
        RadioGroup left = (RadioGroup) main.findViewById(R.id.rb_classify_r);
        waitUntil(() -> left.getChildCount() > 1);
        LUrlControl.setBaseUrl("http://localhost:1/");
        left.getChildAt(1).performClick();
        waitUntil(() -> page(main, "绿茶") != null && texts(page(main, "绿茶")).contains("加载失败"));
        // The base URL is restored before the retry click; otherwise the retry would fail again.
        LUrlControl.setBaseUrl(server.baseUrl());
        click(text(page(main, "绿茶"), "加载失败"));
        waitUntil(() -> texts(page(main, "绿茶")).contains("信阳毛尖"));

        RecyclerView rows = (RecyclerView) page(main, "绿茶").findViewById(R.id.recycler_classify_r);
        RecyclerView inner = (RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView);
        // RecyclerView adds up the offsets of every item decoration. A second divider added on
        // rebind would make this height larger.
        int divider = inner.getLayoutManager().getBottomDecorationHeight(inner.getChildAt(0));
        rows.getAdapter().notifyDataSetChanged(); // the rows bind again, as after another retry
        passTime();
        assertEquals(divider, inner.getLayoutManager().getBottomDecorationHeight(inner.getChildAt(0)));
    }
}
