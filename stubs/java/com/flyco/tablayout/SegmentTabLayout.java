// Replacement of FlycoTabLayout's SegmentTabLayout (not served): the design library's TabLayout with fixed tab
// texts, reporting tab selection.
package com.flyco.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

import com.flyco.tablayout.listener.OnTabSelectListener;

public class SegmentTabLayout extends TabLayout {

    public SegmentTabLayout(Context context) {
        this(context, null);
    }

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        removeAllTabs();
        for (String title : titles) {
            addTab(newTab().setText(title));
        }
    }

    /**
     * Unlike FlycoTabLayout, selecting from code here fires onTabSelect.
     */
    public void setCurrentTab(int position) {
        Tab tab = getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        // Each call adds another listener; the library replaces the previous one.
        addOnTabSelectedListener(report(listener));
    }

    static OnTabSelectedListener report(OnTabSelectListener listener) {
        return new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                listener.onTabSelect(tab.getPosition());
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
                listener.onTabReselect(tab.getPosition());
            }
        };
    }
}
