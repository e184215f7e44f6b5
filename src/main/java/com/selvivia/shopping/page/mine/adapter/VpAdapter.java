/*
 * Pager adapter whose titles come straight from each fragment's tabTitle, which may be null.
 */
package com.selvivia.shopping.page.mine.adapter;

import android.support.v4.app.FragmentManager;

import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.ViewpagerAdapter;

import java.util.List;

/**
 * 地址选择的省/市/区页，标题取 fragment 的 tabTitle
 */
public class VpAdapter extends ViewpagerAdapter {

    public VpAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).tabTitle;
    }

    /**
     * POSITION_NONE makes the pager drop and re-add every page on notifyDataSetChanged, so changes
     * to the list or to titles show up.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
