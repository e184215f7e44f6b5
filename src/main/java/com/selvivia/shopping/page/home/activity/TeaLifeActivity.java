/*
 * Shows tea-life articles in tabs, one per category. initData reads the optional "selected_title"
 * extra, shows the loading state and requests the category titles. On success the titles replace
 * mTitleList, PagerAdapter builds one TeaLifePagerFragment per title, and the pager opens at the
 * tab whose className matches the extra. A failed request shows the empty view, and that view's
 * refresh listener runs the same load again.
 */
package com.selvivia.shopping.page.home.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.TeaLifeTitle;
import com.selvivia.shopping.page.home.fragment.TeaLifePagerFragment;
import com.yhy.tabnav.adapter.TpgAdapter;
import com.yhy.tabnav.config.PagerConfig;
import com.yhy.tabnav.tpg.PagerFace;
import com.yhy.tabnav.widget.TpgView;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TeaLifeActivity extends BaseActivity {

    private LTitleBarView ltbvTitle;
    private LStatusView lsvStatus;
    private TpgView tvPager;

    /**
     * Shared with the inner adapter, which reads classId by position from it, so it must hold the
     * same entries the adapter was built with.
     */
    private final List<TeaLifeTitle> mTitleList = new ArrayList<>();
    private PagerAdapter mAdapter;

    /**
     * 默认选中标题
     */
    private String mSelectedTitle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tea_life;
    }

    @Override
    public void initView() {
        ltbvTitle = $(R.id.ltbv_title);
        lsvStatus = $(R.id.lsv_status);
        tvPager = $(R.id.tv_pager);
    }

    @Override
    public void initData() {
        // May be null when the caller passes no extra; getIndexByTitle then falls back to the
        // first tab.
        mSelectedTitle = getIntent().getStringExtra("selected_title");

        lsvStatus.onLoadingView();
        loadTitles();
    }

    private void loadTitles() {
        pdc.loadTeaLifeTitles(this, new HtGenericsCallback<List<TeaLifeTitle>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                lsvStatus.onEmptyView();
            }

            @Override
            public void onResponse(List<TeaLifeTitle> response, int id) {
                lsvStatus.onSuccessView();

                // Cleared before adding, so a repeated load replaces the titles instead of
                // appending duplicate tabs.
                mTitleList.clear();
                mTitleList.addAll(response);

                // Empty and error states of every page share one layout and the same retry view
                // id.
                PagerConfig config = new PagerConfig();
                config.setEmptyViewLayoutId(R.layout.tpg_empty_error_view, R.id.v_def_retry);
                config.setErrorViewLayoutId(R.layout.tpg_empty_error_view, R.id.v_def_retry);

                mAdapter = new PagerAdapter(getSupportFragmentManager(), mTitleList, config);
                tvPager.setAdapter(mAdapter);

                // Runs after setAdapter so the index refers to the tabs just created.
                tvPager.setCurrentPager(getIndexByTitle(mSelectedTitle));
            }
        });
    }

    @Override
    public void initEvent() {
        ltbvTitle.setLeftIconOnClickListener(v -> finish());

        // Retry from the status view shows loading first and reruns the title request, as initData
        // does.
        lsvStatus.setOnViewRefreshListener(() -> {
            lsvStatus.onLoadingView();
            loadTitles();
        });
    }

    /**
     * Linear search comparing the title with each entry's className, not its classId; for titles
     * [Green, Black, Oolong] and "Black" it returns 1. A null or empty title, or no match, gives
     * 0, the first tab.
     */
    private int getIndexByTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            for (int i = 0; i < mTitleList.size(); i++) {
                if (title.equals(mTitleList.get(i).className)) {
                    return i;
                }
            }
        }
        return 0;
    }

    private class PagerAdapter extends TpgAdapter<TeaLifeTitle> {

        public PagerAdapter(FragmentManager fm, List<TeaLifeTitle> titleList, PagerConfig config) {
            super(fm, titleList, config);
        }

        @Override
        public CharSequence getTitle(int position, TeaLifeTitle data) {
            return data.className;
        }

        @Override
        public PagerFace getPager(int position) {
            TeaLifePagerFragment pager = new TeaLifePagerFragment();
            Bundle arg = new Bundle();
            // Position indexes mTitleList, the same list given to the superclass, so the fragment
            // gets its own category's classId and its tab index.
            arg.putString("class_id", mTitleList.get(position).classId);
            arg.putInt("index", position);
            pager.setArguments(arg);
            return pager;
        }
    }
}
