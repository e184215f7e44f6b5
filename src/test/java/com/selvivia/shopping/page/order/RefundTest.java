/*
 * Covers refunds and returns from the buyer's side. It applies from the order detail, uses both
 * lists of RefundActivity (tab 0 for refunds, tab 1 for returns), opens a return's detail, ships a
 * return back and files a complaint about a refused refund. Orders are set up with order(), and
 * the seller's answers come from the test server's acceptReturn and refuseReturn. first() reads
 * what the backend lists so each step can be checked. Most screen checks poll with waitUntil
 * because lists and forms load from the backend.
 */
package com.selvivia.shopping.page.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.page.MainActivity;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.view.PickerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Jobs 29 to 32: refunds of a whole order or one line, the refund and return lists and a refund's detail,
 *  shipping a returned goods, and a complaint to the platform. */
@Config(qualifiers = "h2000dp")
public class RefundTest extends OrderJobTest {

    /**
     * Waits until a price shows, which means the order has loaded.
     */
    private OrderDetailActivity detail(String orderId) {
        OrderItem item = new OrderItem();
        item.orderId = orderId;
        OrderDetailActivity d = start(OrderDetailActivity.class, new Intent(App.mApp, OrderDetailActivity.class).putExtra("data", item));
        waitUntil(() -> texts(d).contains("￥"));
        return d;
    }

    /**
     * Each pager tab has its own fragment and list; the returns list needs returnsTab first so
     * that it loads.
     */
    private static RecyclerView list(RefundActivity refunds, int tab) {
        return ((TVPAdapter) ((ViewPager) refunds.findViewById(R.id.viewpager)).getAdapter()).getItem(tab)
                .getView().findViewById(R.id.recyclerView);
    }

    /** Taps the tab 退货列表 (returns), which loads its list. */
    private static void returnsTab(RefundActivity refunds) {
        ((TabLayout) refunds.findViewById(R.id.segmentTabLayout)).getTabAt(1).select();
    }

    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }

    /** The first refund ("get_refund_list") or return ("get_return_list") the backend lists. */
    private JSONObject first(String path) {
        // The tests call this right after making the entry they expect to find at index 0.
        return api(path).getJSONArray("data").getJSONObject(0);
    }

    /**
     * Files a return for the order's first goods line through the API, then returns the first
     * return listed, which is expected to be this one.
     */
    private JSONObject returnOf(String orderId) {
        String rec = api("api/Memberorder/order_info", "order_id", orderId).getJSONObject("data")
                .getJSONArray("goods_list").getJSONObject(0).getString("rec_id");
        api("api/Returns/return_post", "order_id", orderId, "order_goods_id", rec, "reason_id", "3", "refund_type", "2", "buyer_message", "茶叶受潮");
        return first("api/Returns/get_return_list");
    }

    @Test
    public void refundWholeOrderNeedsProofAndText() throws Exception {
        String id = order("1011", "20");
        OrderDetailActivity d = detail(id);
        // On a paid order this button applies for a refund of the whole order and opens the refund
        // form.
        d.findViewById(R.id.tv_cancel_order).performClick();
        SubmitRefundInfoActivity form = next(d);
        waitUntil(() -> texts(form).contains("退款金额：￥"));
        // Each submit checks the proof image first and the written reason second.
        form.findViewById(R.id.fb_submit).performClick();
        assertEquals("请上传凭证", toast());
        form.findViewById(R.id.iv_img1).performClick();
        pick(form, "proof.png");
        // The picked image may attach after the result arrives, so submit is retried until the
        // check moves on to the missing text.
        waitUntil(() -> {
            form.findViewById(R.id.fb_submit).performClick();
            return "请填写说明".equals(toast());
        });
        ((EditText) form.findViewById(R.id.et_refund_reason)).setText("拍错了规格");
        form.findViewById(R.id.fb_submit).performClick();
        waitUntil(() -> "提交成功".equals(toast()));
        JSONObject refund = first("api/Memberrefund/get_refund_list");
        assertEquals(id, refund.getString("order_id"));
        assertEquals("待审核", refund.getString("seller_state"));
        // The open detail updates its state once the refund is filed.
        waitUntil(() -> text(d.findViewById(R.id.tv_state)).equals("退款中..."));
    }

    @Test
    public void refundOneLineThenListsAndDetail() {
        String id = order("1101", "30");
        OrderDetailActivity d = detail(id);
        // On a shipped order, tv_refund applies for a refund of a single goods line.
        d.findViewById(R.id.tv_refund).performClick();
        DepartRefundActivity form = next(d);
        waitUntil(() -> texts(form).contains("正山小种"));
        ((Spinner) form.findViewById(R.id.niceSpinner)).setSelection(2);
        ((EditText) form.findViewById(R.id.et_reason)).setText("茶叶受潮");
        form.findViewById(R.id.fb_submit).performClick();
        waitUntil(() -> "申请成功".equals(toast()));
        // A whole-order refund on another order fills the refunds tab, while the one-line refund
        // shows under returns.
        String other = order("1011", "20");
        api("api/Memberrefund/refund_all_post", "order_id", other, "type", "退款", "buyer_message", "不想要了", "refund_pic", "a.png");

        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.tv_tab_mine).performClick();
        main.findViewById(R.id.ll_return_goods).performClick();
        RefundActivity refunds = next(main);
        waitUntil(() -> texts(list(refunds, 0)).contains("待审核"));
        returnsTab(refunds);
        waitUntil(() -> list(refunds, 1).getChildCount() == 1);
        String line = texts(list(refunds, 1));
        // The row shows the goods and its refund amount, with the amount label appearing only
        // once.
        assertTrue(line, line.contains("正山小种") && line.contains("退款金额：￥") && line.indexOf("退款金额") == line.lastIndexOf("退款金额"));
        list(refunds, 1).getChildAt(0).performClick();
        RefundDetailActivity detail = next(refunds);
        waitUntil(() -> text(detail.findViewById(R.id.tv_buyer_message)).equals("茶叶受潮"));
        // The reason picked at spinner position 2 comes back as its text.
        assertEquals("商品质量问题", text(detail.findViewById(R.id.tv_reason_info)));
        assertEquals("待审核", text(detail.findViewById(R.id.tv_seller_state)));
        // A pending admin state with no message joins as "处理中" + " | " + "", giving "处理中 | ".
        assertEquals("处理中 | ", text(detail.findViewById(R.id.tv_admin_state)) + " | " + text(detail.findViewById(R.id.tv_admin_message)));
        assertEquals(first("api/Returns/get_return_list").getString("refund_sn"), text(detail.findViewById(R.id.tv_refund_sn)));
    }

    @Test
    public void shipReturnNeedsCourierAndTrackingNumber() {
        // Only an accepted return offers 退货发货 for shipping the goods back.
        server.acceptReturn(returnOf(order("1101", "30")).getString("refund_id"));
        RefundActivity refunds = start(RefundActivity.class);
        returnsTab(refunds);
        waitUntil(() -> texts(list(refunds, 1)).contains("退货发货"));
        list(refunds, 1).getChildAt(0).findViewById(R.id.tv_refund_goods).performClick();
        DeliverGoodsActivity ship = next(refunds);
        // With no courier chosen, submit is refused with a toast before the tracking number is
        // checked.
        ship.findViewById(R.id.fb_ok).performClick();
        assertEquals("请选择物流公司", toast());
        // The picker opens in a popup that may not show on the first click, so the click repeats
        // until it does.
        waitUntil(() -> {
            if (inPopup(R.id.pv_single_selector) == null) ship.findViewById(R.id.tv_company).performClick();
            return inPopup(R.id.pv_single_selector) != null;
        });
        PickerView picker = (PickerView) inPopup(R.id.pv_single_selector);
        picker.setSelected("中通快递");
        // Setting the selection is not enough on its own: the synthetic ACTION_UP ends the touch,
        // after which the chosen name must show in tv_company.
        picker.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("中通快递", text(ship.findViewById(R.id.tv_company)));
        EditText number = (EditText) ship.findViewById(R.id.et_deliver);
        number.setText("12345");
        ship.findViewById(R.id.fb_ok).performClick();
        // A short number such as 12345 is rejected; the next number is accepted.
        assertEquals("请输入正确订单号", toast());
        number.setText("ZT20240601");
        ship.findViewById(R.id.fb_ok).performClick();
        waitUntil(() -> "发货成功".equals(toast()));
        // After shipping, the return's goods_state_v is "2" and its row loses the button.
        assertEquals("2", first("api/Returns/get_return_list").getString("goods_state_v"));
        waitUntil(() -> !texts(list(refunds, 1)).contains("退货发货"));
    }

    @Test
    public void complaintNeedsContent() {
        String id = order("1011", "20");
        api("api/Memberrefund/refund_all_post", "order_id", id, "type", "退款", "buyer_message", "不想要了", "refund_pic", "a.png");
        JSONObject refund = first("api/Memberrefund/get_refund_list");
        // Once the seller refuses the refund, the row offers 平台客服, which opens the complaint form.
        server.refuseReturn(refund.getString("refund_id"));
        RefundActivity refunds = start(RefundActivity.class);
        waitUntil(() -> texts(list(refunds, 0)).contains("平台客服"));
        list(refunds, 0).getChildAt(0).findViewById(R.id.tv_refund_goods).performClick();
        ComplaintActivity complaint = next(refunds);
        assertTrue(texts(complaint).contains("订单编号：" + refund.getString("order_sn")));
        complaint.findViewById(R.id.fb_sb).performClick();
        assertEquals("咨询内容不能为空", toast());
        Spinner types = (Spinner) complaint.findViewById(R.id.niceSpinner);
        // The complaint types load from the backend; three are expected before one is picked.
        waitUntil(() -> types.getCount() == 3);
        types.setSelection(1);
        ((EditText) complaint.findViewById(R.id.et_content)).setText("商家拒绝退款，请平台介入");
        complaint.findViewById(R.id.fb_sb).performClick();
        waitUntil(() -> "提交成功".equals(toast()));
        assertTrue(complaint.isFinishing());
    }

    /** Long lists: a failed load-more keeps the refunds and loads on later; reused rows keep their own buttons. */
    @Test
    @Config(qualifiers = "h400dp")
    public void longListsLoadOnAndKeepButtonsApart() {
        // Eleven refunds fill one page of ten plus the 11th that loadMoreFailsThenLoadsOn waits
        // for. The shorter h400dp screen makes rows get reused while scrolling.
        for (int i = 0; i < 11; i++)
            api("api/Memberrefund/refund_all_post", "order_id", order("1011", "20"), "type", "退款", "buyer_message", "不想要了", "refund_pic", "a.png");
        // Only the newest refund is refused and only the newest return is accepted, so only row 0
        // of each list should show a button.
        server.refuseReturn(first("api/Memberrefund/get_refund_list").getString("refund_id"));
        for (int i = 0; i < 8; i++) returnOf(order("1101", "30"));
        server.acceptReturn(first("api/Returns/get_return_list").getString("refund_id"));
        RefundActivity refunds = start(RefundActivity.class);
        RecyclerView rv = list(refunds, 0);
        waitUntil(() -> texts(rv).contains("平台客服"));
        // The scroll to the end is the button check itself, so every row is checked along the way.
        loadMoreFailsThenLoadsOn(rv, () -> scrollDown(rv, "平台客服"));
        returnsTab(refunds);
        waitUntil(() -> texts(list(refunds, 1)).contains("退货发货"));
        scrollDown(list(refunds, 1), "退货发货");
    }

    /** Scrolls the list down step by step: only the first row, wherever its view goes, shows the button. */
    private static void scrollDown(RecyclerView rv, String button) {
        // Takes twenty steps of 100 px and checks every attached row before each step. A row must
        // show the button exactly when it is at adapter position 0, so a recycled view has to drop
        // the button it showed there.
        for (int y = 0; y < 20; y++, rv.scrollBy(0, 100))
            for (int i = 0; i < rv.getChildCount(); i++)
                assertEquals(rv.getChildAdapterPosition(rv.getChildAt(i)) == 0, texts(rv.getChildAt(i)).contains(button));
    }
}
