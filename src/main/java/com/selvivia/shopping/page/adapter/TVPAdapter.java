/*
 * Extends the shared pager adapter with page titles for a tab strip.
 */
package com.selvivia.shopping.page.adapter;

import android.support.v4.app.FragmentManager;

import com.selvivia.shopping.base.BaseFragment;

import java.util.List;

/**
 * TabLayout + ViewPager 的适配器，标题为空时用 fragment 的 tabTitle
 */
public class TVPAdapter extends ViewpagerAdapter {

    private List<String> mTitles;

    public TVPAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A non-null title list is always used, so it must be at least as long as the fragment
        // list. Only a null list falls back to tabTitle, and a null tabTitle becomes an empty
        // string.
        if (mTitles != null)
            return mTitles.get(position);
        String title = mFragments.get(position).tabTitle;
        return title == null ? "" : title;
    }
}
