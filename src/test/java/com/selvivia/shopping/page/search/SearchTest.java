/*
 * Drives the search screen against the test backend and checks what it shows and opens. When it is
 * opened with a store id, a keyword searches that store's goods, whether sent by the search button
 * or by the keyboard's search key. The store-search line searches stores and opens the chosen one.
 * Every check waits on rendered texts, because results arrive after requests finish.
 */
package com.selvivia.shopping.page.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.page.store.StoreActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Job 13: search goods (in a store, as StoreActivity opens the search) and search stores. */
@Config(qualifiers = "h2000dp")
public class SearchTest extends AppTest {

    @Test
    public void searchGoodsOfAStoreAndSearchStores() {
        // The "store_id" extra ties the goods search to store 2, the same id the store result
        // found later opens with.
        SearchActivity search = start(SearchActivity.class, new Intent(App.mApp, SearchActivity.class).putExtra("store_id", "2"));
        EditText keyword = (EditText) search.findViewById(R.id.et_keyword);
        keyword.setText("红茶");
        search.findViewById(R.id.tv_search).performClick();
        GoodsListActivity list = next(search);
        waitUntil(() -> texts(list).contains("凤庆滇红 金毫"));
        // This match is absent although it shares the keyword, so the results are narrowed beyond
        // the keyword alone.
        assertFalse(texts(list).contains("正山小种"));

        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key searches the same store
        GoodsListActivity again = next(search);
        waitUntil(() -> texts(again).contains("凤庆滇红 金毫"));
        assertFalse(texts(again).contains("祁门红茶"));

        keyword.setText("普洱");
        TextView stores = (TextView) search.findViewById(R.id.tv_search_store);
        // The store-search label echoes the current keyword, so setting the text updates it before
        // any click.
        assertEquals("搜索“普洱”店铺", stores.getText().toString());
        stores.performClick();
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
        // Exactly one store must match. Clicking its row must open the store page with id "2", and
        // the row shows a follower count text.
        waitUntil(() -> rv.getChildCount() == 1 && texts(rv).contains("云南普洱茶庄"));
        rv.getChildAt(0).performClick();
        Intent store = shadowOf(search).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("2", store.getStringExtra("store_id"));
        assertTrue(texts(search).contains("人关注"));
    }

    @Test
    public void aKeywordGivenOnOpeningSearchesStores() {
        // A "keyword" extra with no store id starts a store search at once, with no click.
        SearchActivity search = start(SearchActivity.class, new Intent(App.mApp, SearchActivity.class).putExtra("keyword", "普洱"));
        RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
        waitUntil(() -> rv.getChildCount() == 1 && texts(rv).contains("云南普洱茶庄"));
    }
}
