/*
 * Drives one payment for the pay serial given to get(). show() stores the listener and opens a
 * PayPop; either choice dismisses the popup first. The WeChat choice fails at once with a message.
 * The Alipay choice requests a signed order for mPaySn and hands its signStr to the Alipay PayTask
 * on a worker thread. Every outcome ends in finish(), which reports to the stored listener.
 * onDestroy clears that listener, cancels this helper's requests and dismisses the popup, so
 * results that arrive later are dropped.
 */
package com.selvivia.shopping.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.selvivia.shopping.App;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.AliOrder;
import com.selvivia.shopping.view.PayPop;
import com.zxl.zlibrary.http.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 支付：选择支付方式，取得签名订单后调起支付宝
 */
public class PayHelper {

    /**
     * Unique per instance through hashCode, so onDestroy cancels only this helper's HTTP requests.
     */
    private final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    private final PayPop mPop;
    private final String mPaySn;
    private OnPayFinishedListener mListener;

    private PayHelper(Activity activity, View parent, String price, String paySn) {
        mActivity = activity;
        mPaySn = paySn;
        mPop = new PayPop(activity, parent, price);
    }

    public static PayHelper get(Activity activity, View parent, String price, String paySn) {
        return new PayHelper(activity, parent, price, paySn);
    }

    /**
     * Must be called before any outcome can be reported; the listener is kept until onDestroy.
     * Returns this so it can be chained after get().
     */
    public PayHelper show(OnPayFinishedListener listener) {
        mListener = listener;
        mPop.setOnPaySelectedListener(new PayPop.OnPaySelectedListener() {
            @Override
            public void onWx() {
                mPop.dismiss();
                finish(false, "暂不支持微信支付，请选择支付宝");
            }

            @Override
            public void onAli() {
                mPop.dismiss();
                aliPay();
            }
        });
        mPop.toggle();
        return this;
    }

    private void aliPay() {
        // The request carries HTTP_TASK_TAG so onDestroy can cancel it. A network error reports
        // the exception's message as the error text.
        App.mApp.mPdc.payOrder(HTTP_TASK_TAG, mPaySn, new HtGenericsCallback<AliOrder>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                finish(false, e.getMessage());
            }

            @Override
            public void onResponse(AliOrder aliOrder, int id) {
                if (aliOrder == null) {
                    finish(false, "支付失败");
                    return;
                }
                // payV2 blocks until the user leaves the payment screen, so it runs off the main
                // thread. The result is then posted through mHandler, so the listener runs on the
                // main looper.
                new Thread(() -> {
                    Map<String, String> result = new PayTask(mActivity).payV2(aliOrder.signStr, true);
                    // Only a resultStatus of "9000" counts as paid. Any other status, or none (get
                    // returns null), reports the generic failure text.
                    boolean paid = "9000".equals(result.get("resultStatus"));
                    mHandler.post(() -> finish(paid, "支付失败"));
                }).start();
            }
        });
    }

    /**
     * Returns silently when the listener is null, which is the case after onDestroy.
     */
    private void finish(boolean success, String error) {
        if (mListener == null)
            return;
        if (success)
            mListener.onSuccess();
        else
            mListener.onError(error);
    }

    public void onDestroy() {
        mListener = null;
        OkHttpUtils.getInstance().cancelTag(HTTP_TASK_TAG);
        if (mPop.isShowing())
            mPop.dismiss();
    }

    public interface OnPayFinishedListener {
        void onSuccess();

        void onError(String error);
    }
}
