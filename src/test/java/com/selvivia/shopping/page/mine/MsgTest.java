/*
 * Feeds notifications to the app as push broadcasts and checks the inbox they land in. That means
 * the unread dot on the Mine page, the row list in MsgActivity and the PushedMsg records stored
 * through LitePal. notify idles the main looper after sending, so work the broadcast queued there
 * has run by the time it returns.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.App;
import com.selvivia.shopping.AppTest;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.mine.activity.MsgActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.annotation.Config;

/** Job 36: the inbox of push notifications: the unread dot, opening one, deleting one, clearing all. */
@Config(qualifiers = "h2000dp")
public class MsgTest extends AppTest {

    /** A notification as the push SDK broadcasts it. */
    static void notify(int id, String title, String alert, String extra) {
        // Uses the action and extra keys of the JPush SDK, so the app's receiver treats this as a
        // real notification.
        App.mApp.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", id).putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView rows(MsgActivity msg) {
        return (RecyclerView) msg.findViewById(R.id.rv_msg);
    }

    @Test
    public void aNotificationShowsAsUnreadAndOpeningItMarksItReadAndOpensTheGoods() {
        login("teafan01", "secret123");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        settle();
        // Fragment index 4 is taken as the Mine page. Its view is kept so the dot can be checked
        // later without reopening the page.
        View mine = main.getSupportFragmentManager().getFragments().get(4).getView();
        assertFalse(mine.findViewById(R.id.v_msg_tip).isShown());

        // The extra is JSON naming a goods id, which decides what opening the message starts.
        notify(7, "新品上架", "西湖龙井到货了", "{\"type\":\"goods\",\"id\":\"1001\"}");
        assertTrue(mine.findViewById(R.id.v_msg_tip).isShown());
        mine.findViewById(R.id.iv_msg_mine).performClick();
        MsgActivity msg = next(main);
        assertTrue(texts(msg).contains("新品上架\n") && texts(msg).contains("西湖龙井到货了"));
        // A shown v_read marks the row as unread.
        assertTrue(rows(msg).getChildAt(0).findViewById(R.id.v_read).isShown());

        rows(msg).getChildAt(0).performClick();
        Intent goods = shadowOf(msg).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1001", goods.getStringExtra("gcId"));
        // The read state is then checked in three places: the row's v_read, the stored read flag
        // and the Mine page dot.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rows(msg).getChildAt(0).findViewById(R.id.v_read).isShown());
        assertTrue(DataSupport.where("noticeid = ?", "7").find(PushedMsg.class).get(0).read);
        assertFalse(mine.findViewById(R.id.v_msg_tip).isShown());
    }

    @Test
    public void longPressDeletesOneAndClearEmptiesTheInbox() {
        login("teafan01", "secret123");
        notify(1, "订单已发货", "您的订单已发货", "");
        notify(2, "订单已签收", "您的订单已签收", "");
        MsgActivity msg = start(MsgActivity.class);
        assertEquals(2, rows(msg).getChildCount());

        View row = rows(msg).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        // A long press is built from a down event held across passTime, then a matching up event
        // at the later time and the same point.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        passTime();
        row.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press alone does not mark the first message read, and deletion waits on the
        // confirmation popup.
        assertFalse(DataSupport.where("noticeid = ?", "1").find(PushedMsg.class).get(0).read);
        AddressTest.ok(msg);
        shadowOf(Looper.getMainLooper()).idle();
        // Rows are in arrival order, so after the first is deleted, 订单已签收 moves to the top and
        // this member has one message left.
        assertEquals("订单已签收", ((TextView) rows(msg).getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, DataSupport.where("memberid = ?", pdc.mCurrentUser.memberId).count(PushedMsg.class));

        notify(3, "新品上架", "春茶上市", "");
        // A notification arriving while the inbox is open shows at once.
        assertTrue(texts(msg).contains("春茶上市"));
        // The title bar's right text clears the inbox: the empty view shows and no PushedMsg
        // record remains for any member.
        msg.findViewById(R.id.tv_titlebar_right_text).performClick();
        assertTrue(msg.findViewById(R.id.ll_empty).isShown());
        assertEquals(0, DataSupport.where().count(PushedMsg.class));
    }
}
