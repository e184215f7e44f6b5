// Replacement of TabNav's TpgView (not served): tabs (the design library's TabLayout) over a ViewPager of the
// adapter's pagers. Give it a definite height: a ViewPager can't wrap its content.
package com.yhy.tabnav.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yhy.tabnav.adapter.TpgAdapter;

public class TpgView extends LinearLayout {

    private static final int PAGER_ID = generateViewId(); // one id, which the pagers' fragments find again

    private final TabLayout mTabs;
    private final ViewPager mPager;

    public TpgView(Context context) {
        this(context, null);
    }

    public TpgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabs = new TabLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mPager = new ViewPager(context);
        mPager.setId(PAGER_ID);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setAdapter(TpgAdapter adapter) {
        mPager.setAdapter(adapter);
        mTabs.setTabMode(adapter.getCount() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabs.setupWithViewPager(mPager);
    }

    public void setCurrentPager(int position) {
        mPager.setCurrentItem(position);
    }
}
