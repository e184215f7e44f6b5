/*
 * Shows the user's orders as six swipeable tabs, one list fragment per order state. The tab titles
 * in arr and the state strings passed to the fragments are in the same order, so index i of each
 * belongs to the same tab. initData can open a starting tab chosen by the "name" extra, and it
 * uses the viewPager that initView has set up.
 */
package com.selvivia.shopping.page.order;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.order.fragment.OrderListFragment;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderActivity extends BaseActivity  {
    private static final String TAG = "OrderActivity";
    private  LTitleBarView titleBarView;
    private ViewPager viewPager;
    /**
     * Order must match the fragments added in initView, since the adapter pairs each title with a
     * fragment by index.
     */
    private String[] arr = new String[]{"全部", "待付款","待发货", "待收货", "已完成","已取消"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_order;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        //获取id
        SlidingTabLayout tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewpager);

        //初始化fragment
        List<BaseFragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        titles.addAll(Arrays.asList(arr));

        // An empty state string is used for the "全部" tab, and each later entry passes the state
        // for its matching title.
        fragments.add(OrderListFragment.newInstance(""));
        fragments.add(OrderListFragment.newInstance("state_new"));
        fragments.add(OrderListFragment.newInstance("state_nosend"));
        fragments.add(OrderListFragment.newInstance("state_send"));
        fragments.add(OrderListFragment.newInstance("state_finish"));
        fragments.add(OrderListFragment.newInstance("state_cancel"));


        TVPAdapter viewpagerAdapter = new TVPAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(viewpagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initData() {
        // Without a "name" extra, or with a name not listed below, the pager stays on the first
        // tab.
        if (getIntent().hasExtra("name")){
            String tabName = getIntent().getStringExtra("name");

            switch (tabName){
                case "待付款":
                    viewPager.setCurrentItem(1);
                    break;
                case "待发货":
                    viewPager.setCurrentItem(2);
                    break;
                case "待收货":
                    viewPager.setCurrentItem(3);
                    break;
                // "待评价" has no tab of its own and opens index 4, the "已完成" tab.
                case "待评价":
                    viewPager.setCurrentItem(4);
                    break;
            }
        }
    }

    @Override
    public void initEvent() {

        titleBarView.setLeftIconOnClickListener(v->finish());

    }

}
