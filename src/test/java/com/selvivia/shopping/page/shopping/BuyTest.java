/*
 * Covers checkout of the member's cart and buying a single goods now, checked against the
 * backend's quotes and against the orders a submit stores. Each test seeds the account (login,
 * addresses, cart) through backend calls, opens a checkout screen, drives its views, then reads
 * the orders back. The cases cover picking another address, an order message, the pay-now state
 * after submit, a missing address, the no-returns clause that must be ticked, and a submit made
 * before the quote has loaded.
 */
package com.selvivia.shopping.page.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.Address;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.activity.AddressActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyCartsActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyGoodsActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;

import com.zxl.zlibrary.tool.LUrlControl;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** Jobs 22 and 23: checking out the cart and buying now, with the address and no-returns checks. */
public class BuyTest extends BuyPages {

    @Test
    public void checkoutOfTheCartMakesAnOrderPerStoreAndEmptiesTheCart() {
        login("teafan01", "secret123");
        address("王芳", "1");
        address("李雷", "0");
        // The two goods end up in two orders of one goods each, as the loop below checks.
        String ids = cart("1211", "1301");
        // The backend's own quote is the expected total, so no price is hard-coded here.
        JSONObject quote = api("api/Memberbuy/buy_step1_cart", "cart_id", ids).getJSONObject("data");
        BuyCartsActivity buy = buyCarts(ids, "大益");
        waitUntil(() -> text(buy, R.id.tv_name).contains("王芳"));
        assertEquals("￥" + quote.getString("sum"), text(buy, R.id.tv_all_money));
        assertEquals("+ ￥" + quote.getString("freight_total"), text(buy, R.id.tv_free_freight));
        assertTrue(texts(buy).contains("茗香自营旗舰店") && texts(buy).contains("白瓷盖碗"));
        assertTrue(texts(buy).contains("运费：￥10.00"));  // 白瓷盖碗 58 < 99, the store's free-freight line

        buy.findViewById(R.id.rl_address).performClick();
        AddressActivity pick = next(buy);
        RecyclerView list = (RecyclerView) pick.findViewById(R.id.recyclerView);
        waitUntil(() -> texts(list).contains("李雷"));
        // Picking an address closes the picker and hands the choice back, so the checkout's name
        // line must change.
        item(list, "李雷").performClick();
        assertTrue(pick.isFinishing());
        assertTrue(text(buy, R.id.tv_name).contains("李雷"));

        ((EditText) buy.findViewById(R.id.et_message)).setText("周末送货");
        buy.findViewById(R.id.btn_push).performClick();
        // After a successful submit the button becomes pay-now, and a payment popup shows the
        // quoted sum.
        waitUntil(() -> "提交订单成功".equals(toast()));
        assertEquals("马上付款", text(buy, R.id.btn_push));
        assertTrue(texts(popup()).contains("本次交易需支付" + quote.getString("sum") + "元"));

        JSONArray orders = orders();
        assertEquals(2, orders.size());
        double sum = 0;
        // Both orders must carry the picked name and the message and hold one goods each. Their
        // amounts must add up to the quote within 0.001.
        for (int i = 0; i < 2; i++) {
            JSONObject o = api("api/Memberorder/order_info", "order_id", orders.getJSONObject(i).getString("order_id")).getJSONObject("data");
            assertEquals("李雷", o.getString("reciver_name"));
            assertEquals("周末送货", o.getString("order_message"));
            assertEquals(1, o.getJSONArray("goods_list").size());
            sum += o.getDoubleValue("order_amount");
        }
        assertEquals(quote.getDoubleValue("sum"), sum, 0.001);
        // An empty string as data is how the cart list reports an emptied cart.
        assertEquals("", api("api/Membercart/cart_list").getString("data"));

        // "马上付款" opens the payment again; it does not submit a second order
        popup().findViewById(R.id.tv_close).performClick();
        buy.findViewById(R.id.btn_push).performClick();
        // settle lets any request from the second click finish before the count is checked, and
        // the count must still be 2.
        settle();
        assertTrue(texts(popup()).contains("本次交易需支付"));
        assertEquals(2, orders().size());
    }

    @Test
    public void buyNowFromTheGoodsDetail() {
        login("teafan01", "secret123");
        address("王芳", "1");
        GoodsDetailActivity detail = start(GoodsDetailActivity.class, new Intent(App.mApp, GoodsDetailActivity.class).putExtra("gcId", "1011"));
        waitUntil(() -> texts(detail).contains("碧螺春"));
        settle();
        detail.findViewById(R.id.tv_buy).performClick();
        // The next screen is awaited rather than read at once, because the test does not assume it
        // starts synchronously.
        popup().findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        BuyGoodsActivity buy = next(detail);
        waitUntil(() -> text(buy, R.id.tv_name).contains("王芳"));
        waitUntil(() -> texts(buy).contains("碧螺春"));
        // The expected sum is the backend's quote for quantity 1, the quantity the screen was
        // opened with.
        String sum = api("api/Memberbuy/buy_step1", "goods_id", "1011", "quantity", "1").getJSONObject("data").getString("sum");
        assertEquals("￥" + sum, text(buy, R.id.tv_all_money));

        buy.findViewById(R.id.btn_push).performClick();
        waitUntil(() -> "提交订单成功".equals(toast()));
        assertEquals("马上付款", text(buy, R.id.btn_push));
        JSONObject order = orders().getJSONObject(0);
        // The order amount must equal the quote as the same string, and the order's first goods
        // must be the one bought.
        assertEquals(sum, order.getString("order_amount"));
        assertEquals("10", order.getString("order_state"));
        assertEquals("1011", order.getJSONArray("extend_order_goods").getJSONObject(0).getString("goods_id"));
    }

    @Test
    public void checkoutWithoutAnAddressAsksForOne() {
        login("teafan01", "secret123");
        BuyGoodsActivity buy = buyGoods("1011");
        // With no address saved the name line shows the add prompt. Submit is then refused with a
        // toast and the address screen is started.
        assertEquals("点击添加地址", text(buy, R.id.tv_name));
        buy.findViewById(R.id.btn_push).performClick();
        assertEquals("请添加地址", toast());
        assertEquals(AddressActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

        // The cart checkout keeps the same rule. settle lets any stray request finish before the
        // test confirms that no order exists.
        BuyCartsActivity carts = buyCarts(cart("1211"), "白瓷盖碗");
        waitUntil(() -> "点击添加地址".equals(text(carts, R.id.tv_name)));
        carts.findViewById(R.id.btn_push).performClick();
        assertEquals("请添加地址", toast());
        settle();
        assertEquals(0, orders().size());
    }

    @Test
    public void theNoReturnsClauseMustBeAccepted() {
        String clause = "要购买该商品，必须先同意不支持退货条款！";
        login("teafan01", "secret123");
        address("王芳", "1");
        BuyGoodsActivity buy = buyGoods("1201");  // 紫砂壶: no returns
        // The clause row only shows once the quote has loaded, so the first submit is refused for
        // the clause and not for missing data.
        waitUntil(() -> buy.findViewById(R.id.ll_is_refund).getVisibility() == View.VISIBLE);
        buy.findViewById(R.id.btn_push).performClick();
        assertEquals(clause, toast());
        settle();
        assertEquals(0, orders().size());
        // Ticking the box is what lets the same submit through.
        buy.findViewById(R.id.checkbox).performClick();
        buy.findViewById(R.id.btn_push).performClick();
        waitUntil(() -> "提交订单成功".equals(toast()));

        BuyCartsActivity carts = buyCarts(cart("1201", "1211"), "宜兴紫砂壶");
        waitUntil(() -> texts(carts).contains("我已知晓该商品不支持退货"));
        carts.findViewById(R.id.btn_push).performClick();
        assertEquals(clause, toast());
        // findViewById returns the first view with that id, which may be a hidden clause row. The
        // loop keeps the last visible one so that its own box gets ticked.
        View clauseRow = carts.findViewById(R.id.ll_is_refund);
        for (View v : all(carts.getWindow().getDecorView(), R.id.ll_is_refund))
            if (v.getVisibility() == View.VISIBLE) clauseRow = v;
        clauseRow.findViewById(R.id.checkbox).performClick();
        carts.findViewById(R.id.btn_push).performClick();
        waitUntil(() -> "提交订单成功".equals(toast()));
        // The count includes the buy-now order made earlier in this test.
        assertEquals(2, orders().size());
    }

    @Test
    public void submitBeforeTheOrderHasLoadedIsRefused() {
        login("teafan01", "secret123");
        address("王芳", "1");
        String ids = cart("1211");
        // An unreachable port makes both screens' quote requests fail, so neither screen holds
        // order data when submit is pressed.
        LUrlControl.setBaseUrl("http://localhost:1/");
        BuyGoodsActivity buy = start(BuyGoodsActivity.class, new Intent(App.mApp, BuyGoodsActivity.class)
                .putExtra("goodsId", "1011").putExtra("num", "1"));
        BuyCartsActivity carts = start(BuyCartsActivity.class, new Intent(App.mApp, BuyCartsActivity.class).putExtra("cartIds", ids));
        settle();
        // The real server is back before the submits, so the refusal comes from the missing quote
        // and not from the network.
        LUrlControl.setBaseUrl(server.baseUrl());
        // An address is supplied by event, which leaves the quote as the only thing missing.
        Address picked = new Address();
        picked.addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        EventBus.getDefault().post(new DataEvent(picked));  // as the address list hands a picked address back

        buy.findViewById(R.id.btn_push).performClick();
        assertEquals("数据出错了", toast());
        carts.findViewById(R.id.btn_push).performClick();
        assertEquals("数据出错了", toast());
        settle();
        // settle lets any submit request finish before the test checks that no order was created.
        assertEquals(0, orders().size());
    }
}
