/*
 * Shows one news article in a WebView. initData reads the TodayNews passed as the "data" extra,
 * puts its title in the title bar and fetches the article detail by its id. The returned HTML is
 * loaded after a head of meta tags and a style that sizes every image to the screen width, and the
 * status view then moves from loading to error or success; retrying reruns initData.
 */
package com.selvivia.shopping.page.home.activity;

import android.webkit.WebView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TodayNews;
import com.selvivia.shopping.model.TodayNewsDetail;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.zxl.zlibrary.tool.LWebViewTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import okhttp3.Call;

public class TodayNewsDetailActivity extends BaseActivity {

    private static final String TAG = "TodayNewsDetailActivity";

    private WebView webView;
    private LTitleBarView titleBarView;
    private LStatusView statusView;

    /**
     * Comes from the serializable "data" extra; its title fills the title bar and its id selects
     * which article detail is requested.
     */
    private TodayNews data;

    @Override
    public int getLayoutId() {
        return R.layout.activity_today_news_detail;
    }

    @Override
    public void initView() {
        webView = $(R.id.webView);
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        // The loading view is shown here only once. The refresh handler shows it again itself,
        // because initData does not.
        statusView.onLoadingView();

    }

    @Override
    public void initData() {
        if(getIntent().hasExtra("data")){
            data = (TodayNews) getIntent().getSerializableExtra("data");
        }
        titleBarView.setTitle(data.title);
        // The WebView is configured on every initData call, retries included, before any content
        // is loaded into it.
        LWebViewTool.initWebView(this, webView);
        pdc.todayNewsDetail(HTTP_TASK_TAG, data.id, new HtGenericsCallback<TodayNewsDetail>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(TodayNewsDetail response, int id) {
                // Screen width in dp minus 18. For example, a display 360 dp wide gives 342, which
                // becomes img{width:342px} in the style below.
                int width= (int) (DensityUtil.px2dp(getWindowManager().getDefaultDisplay().getWidth())-18);
                // The head is placed before the article body. The viewport meta then turns off
                // zooming, and the style applies to every img in the returned content.
                String head = "<meta name='viewport' content='width=device-width, " +
                        "initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>" +
                        "<meta name='apple-mobile-web-" +
                        "app-capable' content='yes'><meta name='apple-mobile-web-" +
                        "app-status-bar-style' content='black'><meta name='format-d" +
                        "etection' content='telephone=no'><style type='text/css'>img{width:"+width+"px}</style>";
                LWebViewTool.loadData(webView,head+response.articleContent);

                statusView.onSuccessView();
            }
        });
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(view -> {
            finish();
        });
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initData();
        });
    }
}
