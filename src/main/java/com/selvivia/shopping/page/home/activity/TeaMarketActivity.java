/*
 * Shows a paged set of tea-market lists for the category given by the "sign" intent extra.
 * initData requests the tab titles for that category, builds one TeaMarkerListFragment per
 * returned TabItem from its classId, and binds them through a TVPAdapter to the ViewPager and
 * SlidingTabLayout. The status view moves from loading to error, empty or success depending on the
 * outcome. initData uses the views and sign set in initView, and the listeners added in initEvent
 * index into tabs to keep the title bar showing the selected tab.
 */
package com.selvivia.shopping.page.home.activity;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TabItem;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.home.fragment.TeaMarkerListFragment;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeaMarketActivity extends BaseActivity {

    private static final String TAG = "TeaMarketActivity";

    private LTitleBarView titleBarView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TVPAdapter tvpAdapter;
    private LStatusView statusView;

    /**
     * fragments and tabs are parallel lists: index i in each comes from the same TabItem, so a
     * pager or tab position can be used directly as an index into tabs.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    private List<String> tabs = new ArrayList<>();

    /**
     * Category sent with the title request; taken from the "sign" intent extra, falling back to 1
     * when the extra is absent.
     */
    private int sign = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tea_market;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewPager);
        statusView = $(R.id.statusView);

        sign = getIntent().getIntExtra("sign", 1);
    }

    @Override
    public void initData() {
        statusView.onLoadingView();
        pdc.teaMarkerTitle(HTTP_TASK_TAG, sign, new HtGenericsCallback<List<TabItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<TabItem> response, int id) {
                // Clearing before refilling stops a retry from appending a second copy of the tabs
                // and fragments onto the first.
                tabs.clear();
                fragments.clear();

                for (TabItem item : response) {
                    tabs.add(item.toString());

                    fragments.add(TeaMarkerListFragment.newInstance(item.classId));
                }

                // A new adapter is built on every response, and the tab layout is bound after
                // setAdapter so it reads the new page count.
                tvpAdapter = new TVPAdapter(getSupportFragmentManager(), fragments, tabs);
                viewPager.setAdapter(tvpAdapter);
                tabLayout.setViewPager(viewPager);

                // The pager is bound even when no tabs came back, so the empty state shows over an
                // adapter with zero pages and the title is left as it was.
                if (tabs.isEmpty()) {
                    statusView.onEmptyView();
                    return;
                }
                // Binding shows page 0 first, so the title starts as the first tab's text.
                titleBarView.setTitle(tabs.get(0));
                statusView.onSuccessView();
            }
        });
    }

    @Override
    public void initEvent() {
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab taps and page swipes both update the title, so it follows the current page
                // whichever way the user moves.
                titleBarView.setTitle(tabs.get(position));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleBarView.setTitle(tabs.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A retry reruns the whole request; initData shows the loading view itself before sending
        // it.
        statusView.setOnViewRefreshListener(() -> {
            initData();
        });

        titleBarView.setLeftIconOnClickListener(view -> {
            finish();
        });
    }
}
