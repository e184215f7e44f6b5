/*
 * Opens the detail of an order made by the inherited order helper, follows its logistics button
 * and checks the URL the WebView loads. The shadow WebView records the URL without fetching it, so
 * the test requests that URL itself and checks the served page text.
 */
package com.selvivia.shopping.page.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.OrderItem;
import com.selvivia.shopping.page.mine.activity.LogisticsActivity;
import com.selvivia.shopping.page.order.OrderDetailActivity;
import com.selvivia.shopping.page.order.OrderJobTest;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Job 27: the logistics page of a shipped order, opened from the order detail, served from the order's shipping state. */
public class LogisticsTest extends OrderJobTest {

    @Test
    public void logisticsOfShippedOrder() throws Exception {
        String id = order("1011", "30");
        OrderItem item = new OrderItem();
        item.orderId = id;
        OrderDetailActivity detail = start(OrderDetailActivity.class,
                new Intent(App.mApp, OrderDetailActivity.class).putExtra("data", item));
        // The detail is ready once 查看物流 shows. The view clicked to follow it is tv_cancel_order.
        waitUntil(() -> texts(detail).contains("查看物流"));
        detail.findViewById(R.id.tv_cancel_order).performClick();
        LogisticsActivity logistics = next(detail);
        String url = shadowOf((WebView) logistics.findViewById(R.id.webView)).getLastLoadedUrl();
        // The URL must carry the order id, identify=1 and a key parameter, in that order.
        assertTrue(url, url.startsWith(server.baseUrl() + "wap/Order/order_delivery.html?order_id=" + id + "&identify=1&key="));
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        // The page must show the shipped state and a waybill label, but not the signed-for state.
        assertTrue(page, page.contains("商家已发货") && page.contains("运单号："));
        assertTrue(page, !page.contains("已签收"));
    }
}
