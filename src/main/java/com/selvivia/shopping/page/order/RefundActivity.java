/*
 * Shows refunds and returns as two pages, with a segmented tab bar above a ViewPager. Each
 * widget's listener moves the other, so tapping a tab changes the page and swiping a page
 * highlights the tab.
 */
package com.selvivia.shopping.page.order;

import android.support.v4.view.ViewPager;
import android.widget.ImageButton;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.order.fragment.RefundFragment;
import com.selvivia.shopping.page.order.fragment.RefundGoodsFragment;

import java.util.ArrayList;
import java.util.List;

public class RefundActivity extends BaseActivity {
    private static final String TAG = "RefundActivity";
    //顶部tabLayout
    private SegmentTabLayout mTabLayout;
    //ViewPager
    private ViewPager mViewpager;
    /**
     * Tab titles by index; they must stay in the same order as the fragments added in initView.
     */
    private String[] mTitles = {"退款列表", "退货列表"};
    private List<BaseFragment> fragments = new ArrayList<>();
    private ImageButton back;

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public void initView() {
        mTabLayout = $(R.id.segmentTabLayout);
        mViewpager = $(R.id.viewpager);
        back = $(R.id.ib_back);
        // Page 0 is the refund list and page 1 is the return list, matching mTitles.
        fragments.add(RefundFragment.newInstance());
        fragments.add(RefundGoodsFragment.newInstance());
    }

    @Override
    public void initData() {
        mTabLayout.setTabData(mTitles);
        mViewpager.setAdapter(new TVPAdapter(getSupportFragmentManager(), fragments, null));

        // Tab to page: selecting tab n shows page n; reselecting the current tab does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Page to tab: after a swipe, the selected page index is mirrored onto the tab bar.
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initEvent() {
        back.setOnClickListener((v) -> {
            finish();
        });
    }
}
