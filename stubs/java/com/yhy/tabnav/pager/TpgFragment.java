// Replacement of TabNav's TpgFragment (not served): a support Fragment showing a loading view until the pager
// reports success (its getSuccessView), empty or error (the PagerConfig's views; a click on their retry view reloads).
package com.yhy.tabnav.pager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yhy.tabnav.tpg.PagerFace;

public abstract class TpgFragment<RT> extends Fragment implements PagerFace {

    public static final String TPG_EMPTY_LAYOUT = "tpg_empty_layout";
    public static final String TPG_EMPTY_RETRY = "tpg_empty_retry";
    public static final String TPG_ERROR_LAYOUT = "tpg_error_layout";
    public static final String TPG_ERROR_RETRY = "tpg_error_retry";

    protected Activity mActivity;
    private View mLoadingView;
    private View mSuccessView;
    private View mEmptyView;
    private View mErrorView;
    private View mRoot;
    private boolean mLoaded;

    public abstract View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    public void initListener() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot != null) {
            return mRoot; // kept across detach and attach, with what the pager loaded into it
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        mSuccessView = getSuccessView(inflater, root, savedInstanceState);
        root.addView(mSuccessView);
        ProgressBar loading = new ProgressBar(inflater.getContext());
        root.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoadingView = loading;
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mEmptyView = stateView(inflater, root, args.getInt(TPG_EMPTY_LAYOUT), args.getInt(TPG_EMPTY_RETRY), "暂无数据");
        mErrorView = stateView(inflater, root, args.getInt(TPG_ERROR_LAYOUT), args.getInt(TPG_ERROR_RETRY), "加载失败，点击重试");
        show(mLoadingView);
        return mRoot = root;
    }

    private View stateView(LayoutInflater inflater, FrameLayout root, int layoutId, int retryId, String text) {
        View view;
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, root, false);
        } else {
            TextView tv = new TextView(inflater.getContext());
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            view = tv;
        }
        View retry = retryId != 0 ? view.findViewById(retryId) : null;
        (retry != null ? retry : view).setOnClickListener(v -> {
            show(mLoadingView);
            initData();
        });
        root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!mLoaded) {
            mLoaded = true;
            initData();
            initListener();
        }
    }

    public void tpgSuccess() {
        show(mSuccessView);
    }

    public void tpgEmpty() {
        show(mEmptyView);
    }

    public void tpgError() {
        show(mErrorView);
    }

    private void show(View shown) {
        for (View v : new View[]{mLoadingView, mSuccessView, mEmptyView, mErrorView}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }
}
