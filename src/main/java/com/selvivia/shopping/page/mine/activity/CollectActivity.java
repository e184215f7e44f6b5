/*
 * Shows a two-tab favorites screen where a segment tab bar sits over a pager holding a goods
 * fragment and a store fragment. Tab taps and page swipes each drive the other through listeners,
 * so both always show the same index. The optional "index" intent extra, read in initData, picks
 * the starting page, and the back button closes the activity.
 */
package com.selvivia.shopping.page.mine.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.mine.fragment.CollectGoodsFragment;
import com.selvivia.shopping.page.mine.fragment.CollectStoreFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CollectActivity";
    private SegmentTabLayout mTabLayout;
    private ViewPager mViewpager;
    /**
     * Titles are matched to pages by position, so their order must follow the fragment order added
     * in initView.
     */
    private String[] mTitles = {"商品收藏", "店铺收藏"};
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Stays null when the intent has no "index" extra, which leaves the pager on its first page.
     */
    private String collectType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect;
    }

    @Override
    public void initView() {
        mTabLayout = $(R.id.segmentTabLayout);
        mViewpager = $(R.id.viewpager);
        // Goods goes in at index 0 and store at index 1; the "goods"/"shop" switch in initData
        // depends on these positions.
        fragments.add(CollectGoodsFragment.newiInstance());
        fragments.add(CollectStoreFragment.newiInstance());
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("index")) {
            collectType = getIntent().getStringExtra("index");
        }
        mTabLayout.setTabData(mTitles);
        mViewpager.setAdapter(new TVPAdapter(getSupportFragmentManager(), fragments, null));
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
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
        // Runs after both listeners are attached, so switching to page 1 also moves the tab
        // highlight through onPageSelected. Any other value, or null, keeps page 0.
        if ("goods".equals(collectType)) {
            mViewpager.setCurrentItem(0);
        } else if ("shop".equals(collectType)) {
            mViewpager.setCurrentItem(1);
        }
    }

    @Override
    public void initEvent() {
        $(R.id.ib_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back:
                finish();
                break;
        }
    }
}
