/*
 * Handles broadcasts from the JPush SDK and branches on the intent action. When a notification
 * arrives, it is stored as an unread PushedMsg row for the current member, and a "msgChange"
 * DataEvent is posted. When the user opens a notification, the stored row with the same notice id
 * is marked read and handed to PushedMsgHelper. Custom messages go to processCustomMessage, which
 * may post an OrderStatusChageEvent. Registration, rich-push and connection broadcasts are only
 * logged.
 */
package com.selvivia.shopping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvivia.shopping.App;
import com.selvivia.shopping.helper.PushedMsgHelper;
import com.selvivia.shopping.model.CustomMsg;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.OrderStatusChageEvent;
import com.selvivia.shopping.model.PushedMsg;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // printBundle walks every extra, so it runs for each action before the branch below.
            LogUtil.i(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                LogUtil.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的通知");
                // Bundle.getInt returns 0 when the key is absent, so a missing id is stored as
                // notice id 0.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                LogUtil.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
                String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
                String content = bundle.getString("cn.jpush.android.ALERT");
                String ext = bundle.getString("cn.jpush.android.EXTRA");

                PushedMsg msg = new PushedMsg();
                msg.noticeId = notifactionId;
                // "-1" is used when there is no app instance, data holder or logged-in user, so
                // the row is still saved with a placeholder member.
                msg.memberId = App.mApp != null && App.mApp.mPdc != null && App.mApp.mPdc.mCurrentUser != null ?
                        App.mApp.mPdc.mCurrentUser.memberId : "-1";
                msg.title = title;
                msg.content = content;
                msg.ext = ext;
                // The time is epoch milliseconds, and read starts false so the row counts as
                // unread until the notification is opened.
                msg.dateTime = System.currentTimeMillis();
                msg.read = false;
                // The row is persisted before the event is posted, so subscribers that reload
                // messages on "msgChange" already see it.
                msg.save();

                EventBus.getDefault().post(new DataEvent("msgChange"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                LogUtil.i(TAG, "[MyReceiver] 用户点击打开了通知");
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                // The lookup matches the notice id saved in the NOTIFICATION_RECEIVED branch,
                // compared as a string, for example 12345 becomes "12345". If no row matches,
                // nothing is marked or posted. If several match, only the first is used.
                List<PushedMsg> msgList = DataSupport.where("noticeid = ?", notifactionId + "").find(PushedMsg.class);
                if (msgList != null && msgList.size() > 0) {
                    PushedMsg msg = msgList.get(0);
                    msg.read = true;
                    // The read flag is saved before onClick runs, so any screen the click handler
                    // opens sees the message as already read.
                    msg.save();

                    PushedMsgHelper.get(context, msg).onClick();
                    EventBus.getDefault().post(new DataEvent("msgChange"));
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                LogUtil.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // If the extra is absent the state is logged as false.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                LogUtil.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                LogUtil.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    /**
     * Builds a debug string with one "\nkey:…, value:…" line per extra. NOTIFICATION_ID is read as
     * an int and CONNECTION_CHANGE as a boolean to match their stored types. Other keys are read
     * as strings, except EXTRA, which is expanded into one line per JSON field. For example,
     * {"type":"order_update","value":1} gives lines like "key:cn.jpush.android.EXTRA, value: [type
     * - order_update]" and "… [value - 1]".
     */
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty or missing extra adds no line to the result.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    LogUtil.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is only logged and contributes no lines.
                    LogUtil.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Posts OrderStatusChageEvent("orderUpdate") only when three things hold: the message text
     * equals the fixed order-status text, the extra is non-empty, and the extra parses to a
     * CustomMsg with type "order_update" and value 1. For example,
     * {"type":"order_update","value":1} posts the event, while value 2 or any other type does
     * nothing. A fastjson parse failure throws out to onReceive's catch.
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        String msg = bundle.getString("cn.jpush.android.MESSAGE");
        String ext = bundle.getString("cn.jpush.android.EXTRA");

        if (!TextUtils.isEmpty(msg) && !TextUtils.isEmpty(ext) && "订单状态改变了".equals(msg)) {
            CustomMsg cMsg = JSON.parseObject(ext, CustomMsg.class);
            if (cMsg != null && "order_update".equals(cMsg.type) && cMsg.value == 1) {
                EventBus.getDefault().post(new OrderStatusChageEvent("orderUpdate"));
            }
        }
    }
}
