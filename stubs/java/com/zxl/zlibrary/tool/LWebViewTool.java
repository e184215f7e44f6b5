// Replacement of zlibrary's LWebViewTool (not served): WebView set-up and loading an HTML text (relative links
// resolve against the app's base URL).
package com.zxl.zlibrary.tool;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LWebViewTool {

    public static void initWebView(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
    }

    public static void loadData(WebView webView, String html) {
        webView.loadDataWithBaseURL(LUrlControl.url(""), html, "text/html", "utf-8", null);
    }
}
