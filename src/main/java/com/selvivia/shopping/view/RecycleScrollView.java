/*
 * A NestedScrollView subclass that adds no behaviour: each of its three constructors passes its
 * arguments straight to NestedScrollView, so the view can be created in code or inflated from XML
 * with or without a default style attribute.
 */
package com.selvivia.shopping.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 包含 RecyclerView 的滚动容器
 */
public class RecycleScrollView extends NestedScrollView {

    public RecycleScrollView(Context context) {
        super(context);
    }

    public RecycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
