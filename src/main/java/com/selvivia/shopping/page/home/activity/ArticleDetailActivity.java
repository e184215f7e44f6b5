/*
 * Shows one news article as HTML in a WebView, taking the body either from the server by the "id"
 * extra or straight from the "article_content" extra. Both paths put the same head of viewport
 * meta tags and an image-width style in front of the body so pictures fit the screen, then switch
 * the status view from loading to success. A network failure or a reply without content switches
 * it to the error view instead. The title comes from the "title" extra, and the server path also
 * sets the article's own title.
 */
package com.selvivia.shopping.page.home.activity;

import android.webkit.WebView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TeaNewsDetail;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LWebViewTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import okhttp3.Call;

/**
 * 新闻详情
 */
public class ArticleDetailActivity extends BaseActivity {
    private static final String TAG = "ArticleDetailActivity";

    private LTitleBarView titleBarView;
    private WebView webView;
    private LStatusView statusView;

    private String id;
    private String title;
    private String articleContent;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tea_news_detail;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        webView = $(R.id.webView);
        statusView = $(R.id.statusView);

        statusView.onLoadingView();
        LWebViewTool.initWebView(this,webView);
    }

    @Override
    public void initData() {
        //携带id时从服务器加载详情，携带article_content时直接显示文章内容
        if (getIntent().hasExtra("id")){
            id = getIntent().getStringExtra("id");
            pdc.teaNewsDetail(HTTP_TASK_TAG, id, new HtGenericsCallback<TeaNewsDetail>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogTool.e(TAG,e);
                    LToast.normal(e.getMessage());
                    statusView.onErrorView();
                }

                @Override
                public void onResponse(TeaNewsDetail tnd, int id) {
                    // A reply with a null body counts as a failure and leaves the title untouched.
                    if (tnd.articleContent==null){
                        statusView.onErrorView();
                    }else {
                        titleBarView.setTitle(tnd.articleTitle);
                        // Image width in CSS pixels is the screen width converted to dp less 18,
                        // leaving a margin; for example a 1080 px wide screen at density 3 gives
                        // 360 − 18 = 342.
                        int width =(int) (DensityUtil.px2dp((float) getWindowManager().getDefaultDisplay().getWidth())-18f);
                        String head = "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>"
                                + "<meta name='apple-mobile-web-app-capable' content='yes'>"
                                + "<meta name='apple-mobile-web-app-status-bar-style' content='black'>"
                                + "<meta name='format-detection' content='telephone=no'>"
                                + "<style type='text/css'>img{width:"+width+"px}</style>";
                        LWebViewTool.loadData(webView,head+tnd.articleContent);
                        statusView.onSuccessView();
                    }

                }
            });
        }
        if (getIntent().hasExtra("title")){
            title = getIntent().getStringExtra("title");
        }
        if (getIntent().hasExtra("article_content")){
            articleContent = getIntent().getStringExtra("article_content");
            // Same width rule and head as the server path, applied to content passed in the
            // intent, so both paths render alike.
            int width =(int) (DensityUtil.px2dp((float) getWindowManager().getDefaultDisplay().getWidth())-18f);
            String head = "<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0'>"
                    + "<meta name='apple-mobile-web-app-capable' content='yes'>"
                    + "<meta name='apple-mobile-web-app-status-bar-style' content='black'>"
                    + "<meta name='format-detection' content='telephone=no'>"
                    + "<style type='text/css'>img{width:"+width+"px}</style>";
            LWebViewTool.loadData(webView,head+articleContent);
            statusView.onSuccessView();
        }
        // Sets the title from the "title" extra; when that extra is absent the field is still null
        // here. On the server path the reply also sets the article title.
        titleBarView.setTitle(title);
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });
    }

}
