/*
 * Shows an order's delivery tracking page in a WebView, loading a server page whose address is
 * built from the order id passed in the intent and the current user's token. initView reads the
 * extra, binds the views and enables JavaScript before initData builds the address and attaches
 * the clients. The Chrome client records load progress in mProgress, which onPageFinished reads to
 * pick the success or error view. A refresh from the status view shows the loading view again and
 * reruns initData.
 */
package com.selvivia.shopping.page.mine.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.zxl.zlibrary.tool.LUrlControl;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

public class LogisticsActivity extends BaseActivity {
    private static final String TAG = "LogisticsActivity";

    private LTitleBarView titleBarView;
    private WebView webView;
    private LStatusView statusView;
    private int mProgress;

    private String orderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public void initView() {
        orderId = getIntent().getStringExtra("orderId");

        titleBarView = $(R.id.titleBar);
        webView = $(R.id.webView);
        statusView = $(R.id.statusView);

        statusView.onLoadingView();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    @Override
    public void initData() {
        // String concatenation turns a missing "orderId" extra into the text "null" inside the
        // query string.
        String url = LUrlControl.url("")+"wap/Order/order_delivery.html?order_id="+orderId+"&identify=1&key="+pdc.mCurrentUser.token;
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the requested address in this same view and returning true keeps every
                // link navigation inside the WebView instead of passing it elsewhere.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // mProgress holds the last value reported by onProgressChanged, so a finish
                // reported while progress stood at, say, 80 shows the error view; only 100 counts
                // as loaded.
                if (mProgress == 100){
                    statusView.onSuccessView();
                } else {
                    statusView.onErrorView();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Runs on each progress update, with values from 0 to 100.
                mProgress = newProgress;
            }
        });
    }

    @Override
    public void initEvent() {

        titleBarView.setLeftIconOnClickListener(v -> finish());

        // Retrying reruns initData, which reloads the address and installs new client instances.
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initData();
        });
    }

}
