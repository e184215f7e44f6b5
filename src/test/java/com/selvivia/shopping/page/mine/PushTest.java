/*
 * Drives push messages through the app's receiver by broadcasting the push library's intents at
 * the application, then checks the order list, the stored PushedMsg rows and the activities
 * started. The first test logs in, saves an address into addressId and places orders with buy().
 * The second test works while logged out. Every broadcast goes through send(), which runs the main
 * looper so the receiver's work is done before the asserts.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.order.OrderActivity;
import com.selvivia.shopping.page.order.OrderDetailActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;

/** Job 37: push about orders through JPushReceiver: the tray opens the order, a custom message reloads the order list. */
@Config(qualifiers = "h2000dp")
public class PushTest extends AppTest {

    /**
     * Set by the first test before buy() is called, because buy_step2 needs an address.
     */
    private String addressId;

    /**
     * Orders one of goods 1001 and returns the order_id at index 0 of the first list page, which
     * is the new order when the backend lists newest first; it needs a login and addressId.
     */
    private String buy() {
        api("api/Memberbuy/buy_step2", "goods_id", "1001", "quantity", "1", "address_id", addressId);
        return api("api/Memberorder/order_list", "page", "1").getJSONArray("data").getJSONObject(0).getString("order_id");
    }

    /**
     * The caller's intent gets the push action appended to the library prefix. Idling the main
     * looper afterwards lets the receiver and anything it posts run; otherwise the next assert
     * would see the old state.
     */
    private void send(String action, Intent extras) {
        App.mApp.sendBroadcast(extras.setAction("cn.jpush.android.intent." + action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every call carries the same order_update extra, so any difference in how the app reacts
     * comes from the message text alone.
     */
    private void custom(String message) {
        send("MESSAGE_RECEIVED", new Intent().putExtra("cn.jpush.android.MESSAGE", message)
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"order_update\",\"value\":1}"));
    }

    @Test
    public void openingANotificationOpensItsOrderAndACustomMessageReloadsTheOrders() {
        login("teafan01", "secret123");
        api("api/Memberaddress/address_add", "true_name", "王芳", "mob_phone", "13800138000", "area_id", "11", "city_id", "1101",
                "area_info", "浙江 杭州市 西湖区", "address", "文三路1号", "is_default", "1");
        addressId = api("api/Memberaddress/address_list").getJSONArray("data").getJSONObject(0).getString("address_id");
        String orderId = buy();
        OrderActivity orders = start(OrderActivity.class);
        RecyclerView list = (RecyclerView) orders.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getChildCount() == 1);

        // A second order now exists on the backend, but the list shows one row until something
        // reloads it, which is how the two custom messages are told apart.
        buy();
        custom("其他消息");
        settle();
        assertEquals(1, list.getChildCount());
        custom("订单状态改变了");
        waitUntil(() -> list.getChildCount() == 2);
        // Custom messages are expected to leave no PushedMsg rows.
        assertEquals(0, DataSupport.where().count(PushedMsg.class));

        // MsgTest.notify leaves a PushedMsg row under notice id 9, as the query at the end finds,
        // with an extra that points at the first order.
        MsgTest.notify(9, "订单已发货", "您的订单已发货", "{\"type\":\"order\",\"id\":\"" + orderId + "\"}");
        send("NOTIFICATION_OPENED", new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 9));
        // The receiver starts activities from the application context, so the started intent is
        // read from the application's shadow.
        Intent detail = shadowOf(App.mApp).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("order_id"));
        assertTrue(DataSupport.where("noticeid = ?", "9").find(PushedMsg.class).get(0).read);
    }

    @Test
    public void aPushWhileLoggedOutShowsInTheLoggedOutInboxOnly() {
        MainActivity main = start(MainActivity.class);
        settle();
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        MsgTest.notify(5, "欢迎", "新人专享优惠", "");
        // A push that arrives while nobody is logged in is stored with memberId "-1".
        assertEquals("-1", DataSupport.where("noticeid = ?", "5").find(PushedMsg.class).get(0).memberId);
        assertTrue(home.findViewById(R.id.v_msg_tip).isShown());
        home.findViewById(R.id.ll_msg).performClick();
        MsgActivity msg = next(main);
        assertTrue(texts(msg).contains("新人专享优惠"));

        // After login the inbox lists only the member's own messages, so the logged-out message is
        // gone and the empty view shows.
        login("teafan01", "secret123");
        MsgActivity mine = start(MsgActivity.class);
        assertFalse(texts(mine).contains("新人专享优惠"));
        assertTrue(mine.findViewById(R.id.ll_empty).isShown());
    }
}
