package com.selvivia.shopping.page.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvivia.shopping.base.BaseFragment;

import java.util.List;

/**
 * 地址选择的省/市/区页，标题取 fragment 的 tabTitle
 */
public class VpAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> mFragments;

    public VpAdapter(FragmentManager fm, List<BaseFragment> fragments) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).tabTitle;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
