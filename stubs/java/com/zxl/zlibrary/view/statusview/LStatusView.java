// Replacement of zlibrary's LStatusView (not served): a FrameLayout around its XML children that shows either
// them or a progress / "加载失败，点击重试" / "暂无数据" view; a tap on the error view calls the refresh listener.
package com.zxl.zlibrary.view.statusview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LStatusView extends FrameLayout {

    public interface OnViewRefreshListener {
        void onRefresh();
    }

    private final List<View> mContent = new ArrayList<>();
    private final View mLoading;
    private final TextView mError;
    private final TextView mEmpty;
    private OnViewRefreshListener mListener;

    public LStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLoading = new ProgressBar(context);
        mError = new TextView(context);
        mError.setText("加载失败，点击重试");
        mError.setOnClickListener(v -> {
            if (mListener != null) mListener.onRefresh();
        });
        mEmpty = new TextView(context);
        mEmpty.setText("暂无数据");
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) mContent.add(getChildAt(i));
        for (View v : new View[]{mLoading, mError, mEmpty}) {
            v.setVisibility(GONE);
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    private void show(View status) {
        for (View v : mContent) v.setVisibility(status == null ? VISIBLE : GONE);
        for (View v : new View[]{mLoading, mError, mEmpty}) v.setVisibility(v == status ? VISIBLE : GONE);
    }

    public void onLoadingView() {
        show(mLoading);
    }

    public void onSuccessView() {
        show(null);
    }

    public void onErrorView() {
        show(mError);
    }

    public void onEmptyView() {
        show(mEmpty);
    }

    public void setOnViewRefreshListener(OnViewRefreshListener listener) {
        mListener = listener;
    }
}
