/*
 * Common setup for full-width, content-height popups that take focus, close on an outside touch
 * and draw on white. Closing one resets the host window's alpha to 1.
 */
package com.selvivia.shopping.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 底部弹出框的基类
 */
public class BasePopup extends PopupWindow {

    protected Activity mActivity;

    public BasePopup(Activity activity) {
        super(activity);
        mActivity = activity;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOnDismissListener(() -> backgroundAlpha(1f));
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup. The dismiss listener set
     * in the constructor undoes it.
     */
    protected void backgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
