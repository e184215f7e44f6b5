/*
 * Hosts the five main tabs. initView collects the tab labels in page order, initData builds the
 * matching fragments and sets up the pager, and initEvent wires each label to selectTab by its
 * index. The two lists must stay in the same order, because one index selects both a pager page
 * and a label. A "cart" extra in the launching intent or a new intent jumps to the cart tab.
 */
package com.selvivia.shopping.page;

import android.content.Intent;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.ViewpagerAdapter;
import com.selvivia.shopping.page.circle.CircleFragment;
import com.selvivia.shopping.page.classify.ClassifyFragment;
import com.selvivia.shopping.page.home.HomeFragment;
import com.selvivia.shopping.page.mine.MineFragment;
import com.selvivia.shopping.page.shopping.CartFragment;
import com.selvivia.shopping.view.NoTouchViewPager;
import com.zxl.zlibrary.tool.LStatusBarTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：首页、分类、茶圈、购物车、我的 五个tab
 */
public class MainActivity extends BaseActivity {

    /**
     * The index of CartFragment in mFragments and of the cart label in mTabs. It must change if
     * the tab order changes.
     */
    private static final int TAB_CART = 3;

    private NoTouchViewPager vpMain;
    private final List<BaseFragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        vpMain = $(R.id.vp_main);
        mTabs.add($(R.id.tv_tab_home));
        mTabs.add($(R.id.tv_tab_classify));
        mTabs.add($(R.id.tv_tab_circle));
        mTabs.add($(R.id.tv_tab_cart));
        mTabs.add($(R.id.tv_tab_mine));
    }

    @Override
    public void initData() {
        // 沉浸式状态栏，各tab自己设置标题栏的padding
        LStatusBarTool.immersive(this);

        mFragments.add(new HomeFragment());
        mFragments.add(new ClassifyFragment());
        mFragments.add(new CircleFragment());
        mFragments.add(new CartFragment());
        mFragments.add(new MineFragment());
        // ViewPager 给当前tab setUserVisibleHint(true)，BaseFragment 据此懒加载
        vpMain.setOffscreenPageLimit(mFragments.size() - 1);
        vpMain.setAdapter(new ViewpagerAdapter(getSupportFragmentManager(), mFragments));
        selectTab(getIntent().hasExtra("cart") ? TAB_CART : 0);
    }

    @Override
    public void initEvent() {
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            mTabs.get(i).setOnClickListener(v -> selectTab(index));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it. The activity is reused here, so
        // initData does not run again.
        setIntent(intent);
        if (intent.hasExtra("cart"))
            selectTab(TAB_CART);
    }

    private void selectTab(int index) {
        // false switches without animation. The loop then marks only the label at index as
        // selected and colours it with the primary colour.
        vpMain.setCurrentItem(index, false);
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setSelected(i == index);
            mTabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.colorPrimary : R.color.colorTextBlack));
        }
    }
}
