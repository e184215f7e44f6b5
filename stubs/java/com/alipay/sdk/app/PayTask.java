// A stand-in for the Alipay SDK's PayTask (billing service not rebuilt); answers unpaid unless a test says paid.
// Paid: it sends the payment platform's notification (a form POST to the order's notify_url) and answers 9000.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayTask {
    private static volatile boolean sPaid;

    public PayTask(Activity activity) {
    }

    /** Only a test's own call makes the payments succeed. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }

    /** Blocking: call it off the main thread. orderInfo: the signed order, a URL query string. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (!sPaid) {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
            return result;
        }
        Map<String, String> order = parse(orderInfo);
        if (order.get("out_trade_no") == null || order.get("total_amount") == null || order.get("notify_url") == null) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息错误");
            return result;
        }
        FormBody body = new FormBody.Builder()
                .add("out_trade_no", order.get("out_trade_no"))
                .add("trade_status", "TRADE_SUCCESS")
                .add("total_amount", order.get("total_amount"))
                .build();
        try (Response response = new OkHttpClient().newCall(
                new Request.Builder().url(order.get("notify_url")).post(body).build()).execute()) {
            result.put("resultStatus", "9000");
        } catch (IOException e) {
            result.put("resultStatus", "6002");
            result.put("memo", "网络连接出错");
        }
        return result;
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }
}
