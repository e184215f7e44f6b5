/*
 * Checks the order list opened from the Mine tab, and the order detail, against orders that
 * OrderJobTest.order() puts into given states. Tests read the screen through text() and buttons(),
 * which turn hidden or absent views into empty text, and read the backend through state(). Actions
 * are confirmed in popups with clickInPopup and awaited by their toasts. ordersFromMineTab pays by
 * way of PayTask.setPaidForTest, which unpaid() resets after each test.
 */
package com.selvivia.shopping.page.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LUrlControl;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 25 and 26: the order list by state from the Mine tab, and the order detail with the buttons of each state. */
@Config(qualifiers = "h2000dp")
public class OrderTest extends OrderJobTest {

    /**
     * The paid flag is set through a static call, so it is reset here; otherwise a later test
     * would start with it still set.
     */
    @After
    public void unpaid() {
        PayTask.setPaidForTest(false);
    }

    private static String text(View root, int id) {
        TextView tv = root.findViewById(id);
        // Returning an empty string for a missing or hidden view lets buttons() join optional
        // parts and drop them afterwards.
        return tv != null && tv.isShown() ? tv.getText().toString() : "";
    }

    private String state(String orderId) {
        com.alibaba.fastjson.JSONObject r = api("api/Memberorder/order_info", "order_id", orderId);
        // Returns null whenever order_info does not answer with code "200", as happens once the
        // order is deleted.
        return "200".equals(r.getString("code")) ? r.getJSONObject("data").getString("order_state") : null;
    }

    @Test
    public void ordersFromMineTab() {
        // This makes eleven orders in all: nine unpaid, one shipped and one received. The first
        // page holds ten and the 11th comes only by loading more, and the Mine counters should
        // read 9, 1 and 1.
        for (int i = 0; i < 9; i++) order("1101", "10");
        String sent = order("1011", "30"), done = order("1021", "40");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        waitUntil(() -> text(main.getWindow().getDecorView(), R.id.tv_state_new_sum).equals("9"));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_state_receipt_sum));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_state_evaluate_sum));

        main.findViewById(R.id.rl_order).performClick();
        OrderActivity orders = next(main);
        ViewPager pager = (ViewPager) orders.findViewById(R.id.viewpager);
        View all = ((TVPAdapter) pager.getAdapter()).getItem(0).getView();
        RecyclerView rv = all.findViewById(R.id.recyclerView);
        waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        // Scrolling to the end is the load-more action that loadMoreFailsThenLoadsOn runs.
        loadMoreFailsThenLoadsOn(rv, () -> rv.scrollBy(0, 100000));
        // Scrolls back to the top so the rows with these states have views again.
        rv.scrollToPosition(0);
        waitUntil(() -> item(rv, "待收货") != null);

        // Confirming receipt of the shipped order moves it to state "40".
        item(rv, "待收货").findViewById(R.id.tv_order).performClick();
        clickInPopup(R.id.tv_ok);
        waitUntil(() -> "确认收货成功".equals(toast()));
        assertEquals("40", state(sent));

        waitUntil(() -> item(rv, "去支付") != null);
        // Makes the payment SDK report success without a real payment.
        PayTask.setPaidForTest(true);
        item(rv, "去支付").findViewById(R.id.tv_order).performClick();
        clickInPopup(R.id.rl_ali);
        waitUntil(() -> "支付成功".equals(toast()));
        // The paid order now heads the state_nosend list and reads as state "20" on the backend.
        assertEquals("20", state(api("api/Memberorder/order_list", "state_type", "state_nosend").getJSONArray("data")
                .getJSONObject(0).getString("order_id")));

        View finished = item(rv, "已完成");
        finished.findViewById(R.id.iv_delete).performClick();
        clickInPopup(R.id.tv_ok);
        waitUntil(() -> "删除成功".equals(toast()));
        // A deleted order makes order_info fail, so state() returns null.
        assertNull(state(done));
    }

    /** Pull-downs that succeed keep one divider between an order's goods; one that fails ends. */
    @Test
    public void pullDownKeepsOneDividerAndEnds() {
        // order() here also logs in and adds the address that the cart checkout below reuses.
        order("1011", "10");
        api("api/Membercart/cart_add", "goods_id", "1021", "quantity", "1");
        api("api/Membercart/cart_add", "goods_id", "1101", "quantity", "1");
        JSONArray cart = api("api/Membercart/cart_list").getJSONObject("data").getJSONArray("store_arr").getJSONObject(0).getJSONArray("goods");
        // Two cart ids joined with a slash check out as one order of two goods, whose row shows
        // 共2件商品.
        api("api/Memberbuy/buy_step2_cart", "cart_id", cart.getJSONObject(0).getString("cart_id") + "/" + cart.getJSONObject(1).getString("cart_id"),
                "address_id", api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id"));
        OrderActivity orders = start(OrderActivity.class);
        View all = ((TVPAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(0).getView();
        RecyclerView rv = all.findViewById(R.id.recyclerView);
        SmartRefreshLayout pull = all.findViewById(R.id.refreshLayout);
        waitUntil(() -> item(rv, "共2件商品") != null);
        pull.autoRefresh();
        waitUntil(() -> !pull.isRefreshing());
        passTime();
        RecyclerView goods = item(rv, "共2件商品").findViewById(R.id.recyclerView);
        // The two goods views must be exactly one pixel apart, which is one divider; if each
        // refresh added another divider, the gap would grow.
        assertEquals(1, goods.getChildAt(1).getTop() - goods.getChildAt(0).getBottom());
        // Port 1 on localhost refuses the connection, so this refresh fails; the wait checks that
        // refreshing still stops.
        LUrlControl.setBaseUrl("http://localhost:1/");
        pull.autoRefresh();
        waitUntil(() -> !pull.isRefreshing());
    }

    private OrderDetailActivity detail(String orderId) {
        OrderItem item = new OrderItem();
        item.orderId = orderId;
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(App.mApp, OrderDetailActivity.class).putExtra("data", item));
        // The order number appears once the detail has loaded, so callers can read the page
        // straight away.
        waitUntil(() -> text(d.getWindow().getDecorView(), R.id.tv_order_sn).length() > 0);
        return d;
    }

    /** The buttons a row or a page shows: delete icon, order button, bottom bar and the first goods' buttons. */
    private static String buttons(View root) {
        // Example: a cancelled order's row shows only the delete icon. That gives "删除 " followed
        // by three empty parts and two spaces, which collapse and trim to "删除".
        View delete = root.findViewById(R.id.iv_delete), bar = root.findViewById(R.id.rl_bottom_view);
        return ((delete != null && delete.isShown() ? "删除 " : "") + (bar != null ? texts(bar) : text(root, R.id.tv_order)) + " "
                + text(root, R.id.tv_comment) + " " + text(root, R.id.tv_refund)).replace('\n', ' ').replaceAll(" +", " ").trim();
    }

    @Test
    public void detailFromListCancelsAndDeletes() {
        String id = order("1011", "10");
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView rv = ((TVPAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.recyclerView);
        waitUntil(() -> item(rv, "待付款") != null);
        item(rv, "待付款").performClick();
        OrderDetailActivity d = next(orders);
        // An unpaid order's detail offers cancel and pay.
        waitUntil(() -> buttons(d.getWindow().getDecorView()).equals("取消订单 去支付"));
        assertTrue(texts(d).contains("需付款：￥"));

        d.findViewById(R.id.tv_cancel_order).performClick();
        clickInPopup(R.id.tv_ok);
        waitUntil(() -> "取消成功".equals(toast()));
        assertEquals("0", state(id));
        // After cancelling, only delete is offered, and deleting closes the page.
        waitUntil(() -> buttons(d.getWindow().getDecorView()).equals("删除订单"));
        d.findViewById(R.id.tv_delete_order).performClick();
        clickInPopup(R.id.tv_ok);
        waitUntil(() -> "删除成功".equals(toast()));
        assertTrue(d.isFinishing());
        assertNull(state(id));
    }

    @Test
    public void buttonsPerOrderState() {
        // Creates one order in each of the states 0, 10, 20, 30 and 40, plus a paid order whose
        // whole amount is refunded on the next line.
        String[] ids = {order("1001", "0"), order("1011", "10"), order("1021", "20"), order("1101", "30"), order("1211", "40"), order("1201", "20")};
        api("api/Memberrefund/refund_all_post", "order_id", ids[5], "type", "退款", "buyer_message", "不要了", "refund_pic", "x.png");
        // Each entry holds, for one order, the list row's state text, the row's buttons, the
        // detail's state text and the detail's buttons. The refunded order shows no buttons in
        // either place.
        String[][] want = {{"已取消", "删除", "已取消", "删除订单"}, {"待付款", "去支付", "等待付款", "取消订单 去支付"},
                {"待发货", "", "待发货", "订单退款 申请退款"}, {"待收货", "确认收货", "待收货...", "查看物流 确认收货 申请退款"},
                {"已完成", "删除 评价晒单", "已收货", "删除订单 查看物流 评价晒单"}, {"退款中...", "", "退款中...", ""}};
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView rv = ((TVPAdapter) ((ViewPager) orders.findViewById(R.id.viewpager)).getAdapter()).getItem(0)
                .getView().findViewById(R.id.recyclerView);
        // Waiting for six rows puts every order in the list before any row is looked up by its
        // state text.
        waitUntil(() -> rv.getChildCount() == 6);
        for (int i = 0; i < ids.length; i++) {
            // The state text both finds the row and serves as the failure message.
            assertEquals(want[i][0], want[i][1], buttons(item(rv, want[i][0])));
            OrderDetailActivity d = detail(ids[i]);
            assertEquals(want[i][2], text(d.getWindow().getDecorView(), R.id.tv_state));
            assertEquals(want[i][2], want[i][3], buttons(d.getWindow().getDecorView()));
        }
    }
}
