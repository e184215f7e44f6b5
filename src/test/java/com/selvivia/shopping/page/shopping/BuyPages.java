/*
 * Shared base for the cart, checkout and payment tests. Through backend calls it seeds the
 * logged-in member's addresses and cart, and it reads back cart and order state. It also opens the
 * two checkout screens and only returns once their quoted totals have rendered. The tests log in
 * before calling these helpers, since the calls act on that member's own data.
 */
package com.selvivia.shopping.page.shopping;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyCartsActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyGoodsActivity;

import org.robolectric.annotation.Config;

/** What the cart, checkout and payment tests share: setup through the backend, the checkout screens, finding views. */
@Config(qualifiers = "h2000dp")
public abstract class BuyPages extends AppTest {

    /** The goods row of the cart that shows the given name. */
    static View row(View cart, String name) {
        // Each ll_check box sits in a goods row, and that row is its parent. The first parent
        // whose texts contain the name wins.
        for (View row : all(cart, R.id.ll_check))
            if (row.getParent() instanceof View && texts((View) row.getParent()).contains(name)) return (View) row.getParent();
        // The test fails by name instead of getting a null row.
        throw new AssertionError("no row " + name);
    }

    void address(String name, String isDefault) {
        // isDefault is passed through as given; the tests use "1" for the address that checkout
        // should preselect.
        api("api/Memberaddress/address_add", "true_name", name, "mob_phone", "13800138000", "area_id", "110101",
                "city_id", "1101", "area_info", "浙江 杭州市 西湖区", "address", "文三路1号", "is_default", isDefault);
    }

    /** Puts the goods in the cart; their cart ids joined by "/" as the Cart tab does. */
    String cart(String... goodsIds) {
        StringBuilder ids = new StringBuilder();
        // Each goods is added with quantity 1. The ids are then read from the whole cart list, so
        // lines already in the cart are included too, in store then goods order.
        for (String g : goodsIds) api("api/Membercart/cart_add", "goods_id", g, "quantity", "1");
        for (Object s : api("api/Membercart/cart_list").getJSONObject("data").getJSONArray("store_arr"))
            for (Object g : ((JSONObject) s).getJSONArray("goods")) ids.append(ids.length() > 0 ? "/" : "").append(((JSONObject) g).getString("cart_id"));
        return ids.toString();
    }

    BuyCartsActivity buyCarts(String cartIds, String shows) {
        BuyCartsActivity buy = start(BuyCartsActivity.class, new Intent(App.mApp, BuyCartsActivity.class).putExtra("cartIds", cartIds));
        // Waits for both the given text and a currency sign, so the backend's quote has rendered
        // before the test acts.
        waitUntil(() -> texts(buy).contains(shows) && texts(buy).contains("￥"));
        return buy;
    }

    BuyGoodsActivity buyGoods(String goodsId) {
        BuyGoodsActivity buy = start(BuyGoodsActivity.class, new Intent(App.mApp, BuyGoodsActivity.class)
                .putExtra("goodsId", goodsId).putExtra("num", "1"));
        // The total only starts with the currency sign once the quote has loaded.
        waitUntil(() -> text(buy, R.id.tv_all_money).startsWith("￥"));
        return buy;
    }

    JSONArray orders() {
        // Only the first page is read. The tests count its size to see how many orders a submit
        // created.
        return api("api/Memberorder/order_list", "page", "1", "state_type", "").getJSONArray("data");
    }
}
