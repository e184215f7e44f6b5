// Replacement of SmartRefreshLayout 1.0 (not served): the members the app calls, on the support library's
// SwipeRefreshLayout (pull down to refresh) around its single content child; scrolling that child to its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;

/**
 * The header here is SwipeRefreshLayout's spinner and no footer view exists, so loading more shows
 * nothing on screen, unlike the library's header and footer.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    // named in full: SwipeRefreshLayout's own OnRefreshListener would shadow the import here
    private com.scwang.smartrefresh.layout.listener.OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mEnableLoadmore = true;
    private boolean mLoadmoreFinished;
    private boolean mLoading;
    private boolean mDisableContentWhenLoading;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnRefreshListener(() -> {
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            } else {
                setRefreshing(false);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // the content is the last child (SwipeRefreshLayout's own spinner view comes first)
        View content = getChildAt(getChildCount() - 1);
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadmore();
                    }
                }
            });
        } else if (content != null) {
            content.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (y > oldY && !v.canScrollVertically(1)) {
                    loadmore();
                }
            });
        }
    }

    private void loadmore() {
        if (mLoadmoreListener != null && mEnableLoadmore && !mLoadmoreFinished && !mLoading && !isRefreshing()) {
            mLoading = true;
            mLoadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDisableContentWhenLoading && (mLoading || isRefreshing())) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    /** The header isn't dragged by offsets here, so there is no pulling or releasing to report. */
    public void setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
    }

    /**
     * Spins and calls the listener at once; the library first animates its header down.
     */
    public void autoRefresh() {
        setRefreshing(true);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        mLoading = false;
    }

    public void setLoadmoreFinished(boolean finished) {
        // Only stops further loadmore calls; the library also shows its no-more-data footer.
        mLoadmoreFinished = finished;
    }

    public void setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
    }

    public void setDisableContentWhenLoading(boolean disable) {
        mDisableContentWhenLoading = disable;
    }
}
