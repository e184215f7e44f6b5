// Replacement of TabNav's TpgAdapter (not served): a FragmentPagerAdapter of the pagers (TpgFragments), titled per tab item.
package com.yhy.tabnav.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.yhy.tabnav.config.PagerConfig;
import com.yhy.tabnav.pager.TpgFragment;
import com.yhy.tabnav.tpg.PagerFace;

import java.util.List;

public abstract class TpgAdapter<T> extends FragmentPagerAdapter {

    private final List<T> mTabList;
    private final PagerConfig mConfig;

    public TpgAdapter(FragmentManager fm, List<T> tabList) {
        this(fm, tabList, null);
    }

    public TpgAdapter(FragmentManager fm, List<T> tabList, PagerConfig config) {
        super(fm);
        mTabList = tabList;
        mConfig = config;
    }

    public abstract CharSequence getTitle(int position, T data);

    public abstract PagerFace getPager(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment pager = (Fragment) getPager(position);
        if (mConfig != null) {
            // handed over in the arguments, so a recreated pager keeps them
            Bundle args = pager.getArguments() != null ? pager.getArguments() : new Bundle();
            args.putInt(TpgFragment.TPG_EMPTY_LAYOUT, mConfig.emptyLayoutId);
            args.putInt(TpgFragment.TPG_EMPTY_RETRY, mConfig.emptyRetryId);
            args.putInt(TpgFragment.TPG_ERROR_LAYOUT, mConfig.errorLayoutId);
            args.putInt(TpgFragment.TPG_ERROR_RETRY, mConfig.errorRetryId);
            pager.setArguments(args);
        }
        return pager;
    }

    @Override
    public int getCount() {
        return mTabList == null ? 0 : mTabList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTitle(position, mTabList.get(position));
    }
}
