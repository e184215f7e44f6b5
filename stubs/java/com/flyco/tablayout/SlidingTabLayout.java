// Replacement of FlycoTabLayout's SlidingTabLayout (not served): the design library's TabLayout following a
// ViewPager (its page titles), reporting tab selection.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SlidingTabLayout extends TabLayout {

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        setTabMode(count > 4 ? MODE_SCROLLABLE : MODE_FIXED);
        setupWithViewPager(viewPager);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        addOnTabSelectedListener(SegmentTabLayout.report(listener));
    }
}
