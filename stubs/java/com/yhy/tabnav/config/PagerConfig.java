// Replacement of TabNav's PagerConfig (not served): the empty and error views (layout and its retry view) of the pagers.
package com.yhy.tabnav.config;

public class PagerConfig {

    public int emptyLayoutId;
    public int emptyRetryId;
    public int errorLayoutId;
    public int errorRetryId;

    public void setEmptyViewLayoutId(int layoutId, int retryViewId) {
        emptyLayoutId = layoutId;
        emptyRetryId = retryViewId;
    }

    public void setErrorViewLayoutId(int layoutId, int retryViewId) {
        errorLayoutId = layoutId;
        errorRetryId = retryViewId;
    }
}
