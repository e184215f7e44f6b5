/*
 * Turns a tapped push message into navigation. The message's ext string is parsed as JSON into
 * PushedMsgExt, and its type picks the detail screen that receives ext.id.
 */
package com.selvivia.shopping.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvivia.shopping.model.PushedMsg;
import com.selvivia.shopping.model.PushedMsgExt;
import com.selvivia.shopping.page.order.OrderDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;

/**
 * 推送消息点击：按扩展字段打开对应页面
 */
public class PushedMsgHelper {

    private final Context mContext;
    private final PushedMsg mMsg;

    private PushedMsgHelper(Context context, PushedMsg msg) {
        mContext = context;
        mMsg = msg;
    }

    public static PushedMsgHelper get(Context context, PushedMsg msg) {
        return new PushedMsgHelper(context, msg);
    }

    public void onClick() {
        // A null message or an empty ext does nothing, and so does a parse that yields null or has
        // no type.
        if (mMsg == null || TextUtils.isEmpty(mMsg.ext))
            return;
        PushedMsgExt ext = JSON.parseObject(mMsg.ext, PushedMsgExt.class);
        if (ext == null || ext.type == null)
            return;
        Intent intent;
        // Only "order" and "goods" open a screen, and each passes the id under its own extra key.
        // Any other type returns without starting anything.
        switch (ext.type) {
            case "order":
                intent = new Intent(mContext, OrderDetailActivity.class).putExtra("order_id", ext.id);
                break;
            case "goods":
                intent = new Intent(mContext, GoodsDetailActivity.class).putExtra("gcId", ext.id);
                break;
            default:
                return;
        }
        // NEW_TASK lets a context that is not an Activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
