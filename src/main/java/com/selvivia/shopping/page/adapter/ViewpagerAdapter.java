/*
 * Serves fragments by position from the list the caller passes in. The list is held by reference,
 * not copied, so getCount reports its current size.
 */
package com.selvivia.shopping.page.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvivia.shopping.base.BaseFragment;

import java.util.List;

public class ViewpagerAdapter extends FragmentPagerAdapter {

    /**
     * Subclasses read tabTitle from this list to build page titles.
     */
    protected List<BaseFragment> mFragments;

    public ViewpagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
