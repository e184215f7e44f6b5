/*
 * Shows a product's rich-text detail page in a WebView. newInstance stores the product id in the
 * fragment arguments, initData reads it back, initView prepares the WebView, and initNet requests
 * the detail HTML and loads it with a style that fits images to the screen. initNet uses goodsId,
 * so it must run after initData.
 */
package com.selvivia.shopping.page.shopping.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LWebViewTool;
import com.zxl.zlibrary.tool.LogTool;

import okhttp3.Call;

/**
 * 商品详情
 */
public class GoodsDetailFragment extends BaseFragment {

    private static final String TAG = "GoodsDetailFragment";

    private WebView webView;

    String goodsId;

    /**
     * 获取 GoodsDetailFragment 的实例
     */
    public static BaseFragment newInstance(String id) {
        GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // Arguments are used rather than a field so the id survives the system recreating the
        // fragment.
        goodsDetailFragment.setArguments(bundle);
        return goodsDetailFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_detail;
    }

    @Override
    public void initView() {

        webView = $(R.id.webView);

        LWebViewTool.initWebView(getContext(), webView);

    }

    @Override
    public void initData() {

        // Throws if the fragment was created without arguments, i.e. not through newInstance.
        goodsId = getArguments().getString("id");
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initNet() {

        pdc.goodsBody(HTTP_TASK_TAG, goodsId, new HtGenericsCallback<GoodsImgText>() {
            @Override
            public void onError(Call call, Exception e, int id) {

                LogTool.e(TAG, e);
                // Request failures show the error state and load nothing.
                statusView.onErrorView();

            }


            @Override
            public void onResponse(GoodsImgText response, int id) {

                // Renders only while an activity is present, since the width lookup below depends
                // on it.
                if (LEmptyTool.isNotEmpty(getActivity())) {

                    // Screen width in pixels is converted to dp and reduced by 18; for example,
                    // 1080 px at density 3 gives 360 dp, so the width is 342.
                    int width = (int) (DensityUtil.px2dp(getActivity().getWindowManager().getDefaultDisplay().getWidth()) - 18);
                    // The style caps every image at that width, and the body has no margin or
                    // padding, so the images fill the view edge to edge.
                    String head = "<style>img{width:" + width + "px}</style><body style=\"margin: 0; padding: 0;\" >";

                    LWebViewTool.loadData(webView, head + response.goodsBody);

                    statusView.onSuccessView();
                }

            }
        });


    }

}
