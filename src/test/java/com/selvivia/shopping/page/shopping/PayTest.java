/*
 * Submits an order through the BuyPages helpers and pays it from the buy page, from a row of the
 * order list and from the order detail. PayTask.setPaidForTest decides whether the payment call
 * reports success. Each result is checked twice: by the toast and page state, and by the order
 * state read back from the backend API. The @After hook turns the flag off, so a test that sets it
 * cannot affect the next one.
 */
package com.selvivia.shopping.page.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.R;
import com.selvivia.shopping.page.order.OrderActivity;
import com.selvivia.shopping.page.order.OrderDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.BuyGoodsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 24: paying an order after submitting it, from the order list and from the order detail, through the Alipay stand-in. */
public class PayTest extends BuyPages {

    @After
    public void unpaid() {
        // Runs after every test so that success-mode payment never carries over.
        PayTask.setPaidForTest(false);
    }

    private String state(String orderId) {
        // Reads the order's state straight from the backend rather than from any page.
        return api("api/Memberorder/order_info", "order_id", orderId).getJSONObject("data").getString("order_state");
    }

    private String order(String goodsId, String addressId) {
        // Creates an order through the API with no UI, for one unit at the given address, and
        // returns its pay_sn.
        return api("api/Memberbuy/buy_step2", "goods_id", goodsId, "quantity", "1", "address_id", addressId).getJSONObject("data").getString("pay_sn");
    }

    private void payWithAlipay() {
        // The payment popup must already show the amount line. Earlier toasts are cleared so the
        // waits that follow can only match a toast raised by this payment.
        assertTrue(texts(popup()).contains("本次交易需支付"));
        ShadowToast.reset();
        popup().findViewById(R.id.rl_ali).performClick();
    }

    private BuyGoodsActivity submitted() {
        // The buy page needs a logged-in user with an address, and the address name must load into
        // the page before submitting.
        login("teafan01", "secret123");
        address("王芳", "1");
        BuyGoodsActivity buy = buyGoods("1011");
        waitUntil(() -> text(buy, R.id.tv_name).contains("王芳"));
        buy.findViewById(R.id.btn_push).performClick();
        // Submitting leaves the payment popup open, which payWithAlipay then uses.
        waitUntil(() -> "提交订单成功".equals(toast()));
        return buy;
    }

    @Test
    public void payAfterSubmittingFromTheListAndFromTheDetail() {
        // Set before submitting so every payment in this test reports success.
        PayTask.setPaidForTest(true);
        BuyGoodsActivity buy = submitted();
        String first = orders().getJSONObject(0).getString("order_id");
        payWithAlipay();
        waitUntil(() -> "支付成功".equals(toast()));
        // After a successful payment the buy page closes itself.
        assertTrue(buy.isFinishing());
        // State 20 is what the backend reports once the order is paid.
        assertEquals("20", state(first));

        String addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        // Two more orders are made through the API so that the test pays them only through the
        // order list and the detail page.
        order("1021", addressId);
        order("1211", addressId);
        OrderActivity list = start(OrderActivity.class);
        // The order rows live in the first fragment of OrderActivity, not in the activity's own
        // layout.
        RecyclerView rows = (RecyclerView) list.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> texts(rows).contains("白瓷盖碗") && texts(rows).contains("黄山毛峰"));
        View row = item(rows, "白瓷盖碗");
        // The row's order button opens the same payment popup as the buy page.
        row.findViewById(R.id.tv_order).performClick();
        payWithAlipay();
        waitUntil(() -> "支付成功".equals(toast()));
        // Expects the bowl order at index 0 of orders().
        JSONObject bowl = orders().getJSONObject(0);
        assertEquals("20", bowl.getString("order_state"));
        // The row must refresh its label to awaiting shipment without reopening the list.
        waitUntil(() -> texts(item(rows, "白瓷盖碗")).contains("待发货"));

        item(rows, "黄山毛峰").performClick();
        // Clicking the row itself opens the order detail.
        OrderDetailActivity detail = next(list);
        waitUntil(() -> texts(detail).contains("黄山毛峰"));
        detail.findViewById(R.id.tv_pay_order).performClick();
        payWithAlipay();
        waitUntil(() -> "支付成功".equals(toast()));
        // Like the buy page, the detail page finishes after paying.
        assertTrue(detail.isFinishing());
        assertEquals("20", orders().getJSONObject(1).getString("order_state"));
    }

    @Test
    public void payingWhileTheStandInAnswersUnpaidLeavesTheOrderToPay() {
        // The flag is not set here, so payments report unpaid while it stays false.
        BuyGoodsActivity buy = submitted();
        payWithAlipay();
        waitUntil(() -> "支付失败".equals(toast()));
        // A failed payment keeps the buy page open.
        assertFalse(buy.isFinishing());
        // The submit button is relabeled so that a second press pays the existing order instead of
        // submitting again.
        assertEquals("马上付款", text(buy, R.id.btn_push));
        assertEquals("10", state(orders().getJSONObject(0).getString("order_id")));
        buy.findViewById(R.id.btn_push).performClick();
        payWithAlipay();
        waitUntil(() -> "支付失败".equals(toast()));
        // The retry must not create a second order, and the order stays at the unpaid state 10.
        assertEquals(1, orders().size());
        assertEquals("10", orders().getJSONObject(0).getString("order_state"));
    }
}
