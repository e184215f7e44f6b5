/*
 * Shows the registration agreement as HTML. initView binds the title bar and WebView and prepares
 * the WebView through LWebViewTool. initData then requests the agreement text with pdc.agreement.
 * On success it puts a viewport and image-size header in front of the returned markup and loads
 * the result into that WebView. A failed request is only logged, so the page stays empty and no
 * message is shown. The back icon closes the screen.
 */
package com.selvivia.shopping.page.user;

import android.webkit.WebView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.zxl.zlibrary.tool.LWebViewTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;

import okhttp3.Call;

/**
 * 注册协议
 */
public class AgreementActivity extends BaseActivity {
    private static final String TAG = "AgreementActivity";
    private LTitleBarView titleBarView;
    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void initView() {
        this.titleBarView = this.$(R.id.titleBar);
        this.webView = this.$(R.id.webView);

        LWebViewTool.initWebView(this, this.webView);
    }

    @Override
    public void initData() {
        this.pdc.agreement(HTTP_TASK_TAG, new HtGenericsCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
            }

            @Override
            public void onResponse(String response, int id) {
                // Target image width in dp: the screen width in pixels converted to dp, minus 18,
                // then truncated. For example, 1080 px at density 3 gives 360 dp, so 360 - 18 =
                // 342.
                int width = (int) (DensityUtil.px2dp(getWindowManager().getDefaultDisplay().getWidth()) - 18);

                // The header pins the page to the device width with zooming turned off. Its style
                // forces every img to the computed width, so wide pictures fit the WebView instead
                // of scrolling sideways.
                String meta = "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>" +
                        "<meta name='apple-mobile-web-app-capable' content='yes'>" +
                        "<meta name='apple-mobile-web-app-status-bar-style' content='black'>" +
                        "<meta name='format-detection' content='telephone=no'>" +
                        "<style type='text/css'>" +
                        "img{width:" + width + "px}" +
                        "</style>";
                
                // The header goes first so the viewport and style rules come before the server
                // markup they apply to.
                LWebViewTool.loadData(AgreementActivity.this.webView, meta + response);
            }
        });
    }

    @Override
    public void initEvent() {
        this.titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });
    }
}
