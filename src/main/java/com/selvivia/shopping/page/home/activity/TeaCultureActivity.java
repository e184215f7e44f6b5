/*
 * Shows tea-culture news as swipeable tabs, one per news category returned by the server. Each
 * reply clears and rebuilds the tab titles and fragments in the same order, so tab i shows the
 * title and items of category i. It then attaches a fresh pager adapter and binds the tab strip to
 * the pager. A failure shows the error view, whose retry runs initData again.
 */
package com.selvivia.shopping.page.home.activity;

import android.support.v4.view.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TeaNews;
import com.selvivia.shopping.page.adapter.TVPAdapter;
import com.selvivia.shopping.page.home.fragment.TeaCultureFragment;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 茶文化
 * 使用SlidingTabLayout+ViewPager
 */
public class TeaCultureActivity extends BaseActivity {
    private static final String TAG = "TeaCultureActivity";

    private LTitleBarView titleBarView;
    private LStatusView statusView;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private TVPAdapter tabViewpagerAdapter;
    private List<BaseFragment> mFragments = new ArrayList<>();
    private List<String> mTitle = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_tea_culture;
    }

    @Override
    public void initView() {
        statusView = $(R.id.statusView);
        tabLayout = $(R.id.tabLayout);
        viewPager = $(R.id.viewpager);
        titleBarView = $(R.id.titleBar);

        statusView.onLoadingView();
    }

    @Override
    public void initData() {
        pdc.teaNews(HTTP_TASK_TAG, new HtGenericsCallback<List<TeaNews>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG,e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<TeaNews> response, int id) {
                // Clearing both lists first keeps a retry from adding a second copy of every tab.
                mTitle.clear();
                mFragments.clear();
                for (TeaNews tn : response) {
                    mTitle.add(tn.className);
                    BaseFragment fragment = TeaCultureFragment.newInstance(tn.items,true);
                    mFragments.add(fragment);
                }
                // A new adapter is built on each reply instead of notifying the old one, and
                // setViewPager comes after setAdapter so the tab strip picks up the new pages and
                // titles.
                tabViewpagerAdapter = new TVPAdapter(getSupportFragmentManager(),mFragments,mTitle);
                viewPager.setAdapter(tabViewpagerAdapter);
                tabLayout.setViewPager(viewPager);
                statusView.onSuccessView();
            }
        });
    }

    @Override
    public void initEvent() {
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initData();
        });
        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });

    }
}
