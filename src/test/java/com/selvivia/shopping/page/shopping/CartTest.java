/*
 * Tests the main screen's cart tab against the backend. It checks that lines are grouped under
 * their store, that invalid goods show and can be cleared, that quantities change through the
 * picker, and that deletion needs a confirmation. It also checks ticks at line, store and
 * whole-cart level, the total they produce, and checkout of the ticked lines. openCart seeds three
 * lines over two stores and opens the tab. cartLine reads a line back from the backend, so each UI
 * action is checked against stored state.
 */
package com.selvivia.shopping.page.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyCartsActivity;
import com.selvivia.shopping.view.NumberPickerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.view.LCheckBox;

import org.junit.Test;


/** Job 21: the Cart tab, its lines by store, invalid goods, quantities, deletion, ticks and the total of the ticked lines. */
public class CartTest extends BuyPages {

    /**
     * Held in a field so a test can read the activities started from this screen after openCart
     * returns.
     */
    private MainActivity main;

    /** Fills the cart (西湖龙井 x2 and 白瓷盖碗 of store 1, 大益 of store 2) and opens the Cart tab. */
    private View openCart() {
        api("api/Membercart/cart_add", "goods_id", "1001", "quantity", "2");
        api("api/Membercart/cart_add", "goods_id", "1211", "quantity", "1");
        api("api/Membercart/cart_add", "goods_id", "1301", "quantity", "1");
        main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_cart).performClick();
        // The tests take the cart fragment to be the fourth one in the main screen's fragment
        // manager.
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        // Waits for a line of the second store, which was seeded last.
        waitUntil(() -> texts(cart).contains("大益"));
        return cart;
    }

    private JSONObject cartLine(String goodsId) {
        for (Object s : api("api/Membercart/cart_list").getJSONObject("data").getJSONArray("store_arr"))
            for (Object g : ((JSONObject) s).getJSONArray("goods"))
                if (((JSONObject) g).getString("goods_id").equals(goodsId)) return (JSONObject) g;
        // Null means the goods is no longer in the cart, which the deletion check expects.
        return null;
    }

    private String total(View cart) {
        return ((TextView) cart.findViewById(R.id.tv_money_count)).getText().toString();
    }

    @Test
    public void cartShowsLinesAndInvalidGoodsAndChangesThem() {
        login("teafan01", "secret123");
        api("api/Memberaddress/address_add", "true_name", "王芳", "mob_phone", "13800138000", "area_id", "110101",
                "city_id", "1101", "area_info", "浙江 杭州市 西湖区", "address", "文三路1号", "is_default", "1");
        api("api/Membercart/cart_add", "goods_id", "1201", "quantity", "1");
        String addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        // This purchase happens before the cart opens, so the invalid-goods bar is already visible
        // on the first load.
        api("api/Memberbuy/buy_step2", "goods_id", "1201", "quantity", "10", "address_id", addressId);  // sold out: invalid
        View cart = openCart();
        waitUntil(() -> cart.findViewById(R.id.tv_clear_invalid).getVisibility() == View.VISIBLE);
        String shown = texts(cart);
        // Each store name must come before its goods in the rendered text, which shows that lines
        // are grouped under their store.
        assertTrue(shown, shown.indexOf("茗香自营旗舰店") < shown.indexOf("西湖龙井") && shown.indexOf("云南普洱茶庄") < shown.indexOf("大益"));
        assertTrue(shown, shown.contains("宜兴紫砂壶"));

        cart.findViewById(R.id.fb_confirm).performClick();
        // Confirming with nothing ticked only shows a toast.
        assertEquals("请勾选要购买商品", toast());

        NumberPickerView picker = (NumberPickerView) row(cart, "西湖龙井").findViewById(R.id.pickerView);
        // Child 2 of the picker raises the quantity. One press takes it from 2 to 3, on screen and
        // on the backend.
        picker.getChildAt(2).performClick();
        waitUntil(() -> "修改成功".equals(toast()));
        assertEquals(3, cartLine("1001").getIntValue("goods_num"));

        row(cart, "大益").findViewById(R.id.iv_delete).performClick();
        // The delete confirmation is a popup window, and only its OK button removes the line.
        View ok = shadowOf(App.mApp).getLatestPopupWindow().getContentView();
        assertTrue(texts(ok).contains("您确定删除该商品吗？"));
        ok.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> "删除成功".equals(toast()));
        assertEquals(null, cartLine("1301"));
        waitUntil(() -> !texts(cart).contains("大益"));

        cart.findViewById(R.id.tv_clear_invalid).performClick();
        waitUntil(() -> cart.findViewById(R.id.tv_clear_invalid).getVisibility() == View.GONE);
        // The backend's invalid list must be empty too, not just the bar hidden.
        assertEquals(0, api("api/Invalidation/cart_index").getJSONArray("data").size());

        row(cart, "西湖龙井").findViewById(R.id.checkbox).performClick();
        cart.findViewById(R.id.fb_confirm).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyCartsActivity.class.getName(), next.getComponent().getClassName());
        // With one line ticked, the checkout intent carries just that line's cart id, with no
        // separator.
        assertEquals(cartLine("1001").getString("cart_id"), next.getStringExtra("cartIds"));
    }

    @Test
    public void totalIsTheSumOfTheTickedLines() {
        login("teafan01", "secret123");
        View cart = openCart();
        JSONArray stores = api("api/Membercart/cart_list").getJSONObject("data").getJSONArray("store_arr");
        // The expected totals are the backend's own line totals, so no price is hard-coded.
        double longjing = cartLine("1001").getDoubleValue("goods_total"), bowl = cartLine("1211").getDoubleValue("goods_total"),
                dayi = cartLine("1301").getDoubleValue("goods_total");
        assertEquals(2, stores.size());

        row(cart, "西湖龙井").findViewById(R.id.checkbox).performClick();
        // The total is the currency sign plus a double's default string. For example, a line total
        // of 516.0 would show as ￥516.0.
        assertEquals("￥" + longjing, total(cart));
        row(cart, "大益").findViewById(R.id.checkbox).performClick();
        assertEquals("￥" + (longjing + dayi), total(cart));
        LCheckBox all = (LCheckBox) cart.findViewById(R.id.ll_confirm).findViewById(R.id.checkbox);
        // Two of the three lines are ticked, so select-all stays unchecked.
        assertFalse(all.isChecked());

        View store1 = all(cart, R.id.rl_store_info).get(0);
        ((View) store1.findViewById(R.id.checkbox)).performClick();  // ticks the store's other line too
        // All three lines are now ticked, so select-all turns checked by itself.
        assertEquals("￥" + (longjing + bowl + dayi), total(cart));
        assertTrue(all.isChecked());

        ((View) store1.findViewById(R.id.checkbox)).performClick();
        // Unticking the store clears both of its lines. Only the other store's line stays ticked,
        // and select-all unchecks.
        assertEquals("￥" + dayi, total(cart));
        assertFalse(all.isChecked());

        all.performClick();
        assertEquals("￥" + (longjing + bowl + dayi), total(cart));
        all.performClick();
        // With nothing ticked the total is ￥0.0, the string of a zero double.
        assertEquals("￥0.0", total(cart));
    }

    @Test
    public void quantityOverStockIsRefusedAndThePickerGoesBack() {
        login("teafan01", "secret123");
        View cart = openCart();
        NumberPickerView picker = (NumberPickerView) row(cart, "西湖龙井").findViewById(R.id.pickerView);
        picker.getEditTextView().setText("51");  // stock 50
        // The backend refuses the new quantity. The picker must fall back to the stored 2, the
        // other line's picker must stay at 1, and the backend must still hold 2.
        waitUntil(() -> "库存不足".equals(toast()));
        waitUntil(() -> "2".equals(picker.getEditTextView().getText().toString()));
        assertEquals("1", ((NumberPickerView) row(cart, "大益").findViewById(R.id.pickerView)).getEditTextView().getText().toString());
        assertEquals(2, cartLine("1001").getIntValue("goods_num"));
    }

    @Test
    public void theCheckoutBarComesBackWhenAnEmptyCartFills() {
        login("teafan01", "secret123");
        main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_cart).performClick();
        View cart = main.getSupportFragmentManager().getFragments().get(3).getView();
        // An empty cart hides the checkout bar. The bar must come back once a refresh brings in a
        // line.
        waitUntil(() -> cart.findViewById(R.id.ll_confirm).getVisibility() == View.GONE);
        api("api/Membercart/cart_add", "goods_id", "1001", "quantity", "1");
        ((SmartRefreshLayout) cart.findViewById(R.id.refreshLayout)).autoRefresh();
        waitUntil(() -> texts(cart).contains("西湖龙井"));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_confirm).getVisibility());
    }
}
