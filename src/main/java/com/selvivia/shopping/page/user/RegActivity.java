/*
 * Registration screen with two tabs. initData builds a ViewPager holding GeneralRegFragment and
 * MobileRegFragment with matching titles, then hands it to the SlidingTabLayout so tabs and pages
 * stay in step. The title bar's back icon closes the screen, and its right text opens
 * LoginActivity.
 */
package com.selvivia.shopping.page.user;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.user.fragment.GeneralRegFragment;
import com.selvivia.shopping.page.user.fragment.MobileRegFragment;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员注册
 */
public class RegActivity extends BaseActivity {
    private static final String TAG = "RegActivity";
    private ViewPager mViewpager;
    private LTitleBarView titleBarView;
    private SlidingTabLayout mTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reg;
    }

    @Override
    public void initView() {
        this.titleBarView = this.$(R.id.titleBar);
        this.mViewpager = this.$(R.id.viewpager);
        this.mTab = this.$(R.id.tabLayout);
    }

    @Override
    public void initData() {

        // These two lists run in parallel: the fragment at index i is shown under the title at
        // index i. Adding a tab means adding to both lists in the same position.
        List<BaseFragment> mFragments = new ArrayList<>();
        List<String> mTitles = new ArrayList<>();




        mFragments.add(GeneralRegFragment.newInstance());
        mFragments.add(MobileRegFragment.newInstance());
        mTitles.add("普通注册");
        mTitles.add("手机注册");

        // The adapter must be set before setViewPager, because SlidingTabLayout reads the page
        // count and titles from the adapter when it is bound.
        this.mViewpager.setAdapter(new TVPAdapter(getSupportFragmentManager(), mFragments,mTitles));
        this.mTab.setViewPager(this.mViewpager);
    }

    @Override
    public void initEvent() {
        // Back only closes this screen. The registration fragments are destroyed with it.
        this.titleBarView.setLeftIconOnClickListener(v -> this.finish());

        //去登陆
        this.titleBarView.setRightTextOnClickListener(v -> LActivityTool.startActivity(LoginActivity.class));
    }

}
