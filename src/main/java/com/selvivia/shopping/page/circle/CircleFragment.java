/*
 * Builds the circle screen from two sources: a hot-circle list fetched over the network into a
 * RecyclerView, and a three-tab topic pager whose pages are created locally. The network callback
 * and the item click handler share mCircleList, which is also the adapter's backing list. The
 * adapter is created on the first successful response and only refreshed after that. EventBus
 * messages about creating a circle, changing circle settings or posting a topic trigger a new
 * fetch. The header buttons open the search, create, all-circle and my-circle screens.
 */
package com.selvivia.shopping.page.circle;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.circle.activity.AllCircleActivity;
import com.selvivia.shopping.page.circle.activity.CircleActivity;
import com.selvivia.shopping.page.circle.activity.CreateCircleActivity;
import com.selvivia.shopping.page.circle.activity.MyCircleActivity;
import com.selvivia.shopping.page.circle.activity.SearchCircleActivity;
import com.selvivia.shopping.page.circle.adapter.CircleRvAdapter;
import com.selvivia.shopping.page.circle.fragment.CircleTopicPager;
import com.selvivia.shopping.view.RecycleScrollView;
import com.selvivia.shopping.view.RvDivider;
import com.yhy.tabnav.adapter.TpgAdapter;
import com.yhy.tabnav.config.PagerConfig;
import com.yhy.tabnav.tpg.PagerFace;
import com.yhy.tabnav.widget.TpgView;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：圈子Fragment<br>
 */
public class CircleFragment extends BaseFragment {
    private LinearLayout llSearchBar;
    private TextView tvCreate;
    private LTitleBarView ltbvTitle;
    private RecycleScrollView rsvContent;
    private RecyclerView rvCircle;
    private TextView tvAllCircle;
    private TextView tvMyCircle;
    private TpgView tvPager;

    /**
     * Final because the same instance is handed to CircleRvAdapter, so new results must be cleared
     * and refilled in place rather than assigned as a new list.
     */
    private final List<Circle> mCircleList = new ArrayList<>();
    private CircleRvAdapter mAdapter;
    /**
     * Tab titles for the topic pager; each title's index becomes the position argument of its
     * page.
     */
    private final List<String> mTitleList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_life;
    }

    @Override
    public void initView() {

        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.ltbv_title));
        llSearchBar = $(R.id.ll_toolbar_search);
        tvCreate = $(R.id.tv_create);
        ltbvTitle = $(R.id.ltbv_title);
        rsvContent = $(R.id.rsv_content);
        rvCircle = $(R.id.rv_circle);
        tvAllCircle =  $(R.id.tv_all_circle);
        tvMyCircle =  $(R.id.tv_my_circle);
        tvPager =  $(R.id.tv_pager);
        // A RecyclerView lays out nothing until it has a layout manager, so this is set before any
        // adapter arrives from initNet.
        rvCircle.setLayoutManager(new LinearLayoutManager(getActivity()));
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.title_search_bar));
    }

    @Override
    public void initData() {
        // The status view is set to its success state before loading, so the page content does not
        // wait on the network call.
        statusView.onSuccessView();
        load();
    }

    private void load() {

        // Clearing first keeps the list at exactly three titles if load runs again, giving pages
        // at positions 0 to 2.
        mTitleList.clear();
        mTitleList.add("最新话题");
        mTitleList.add("热门话题");
        mTitleList.add("热门回复");

        // 配置PagerConfig，其中包含 空/错误 视图布局的配置
        PagerConfig config = new PagerConfig();
        // Empty and error states share one layout, with v_def_retry as the retry view in both.
        config.setEmptyViewLayoutId(R.layout.tpg_empty_error_view, R.id.v_def_retry);
        config.setErrorViewLayoutId(R.layout.tpg_empty_error_view, R.id.v_def_retry);
        // The child fragment manager is used because the topic pages are nested inside this
        // fragment.
        TopicPagerAdapter adapter = new TopicPagerAdapter(getChildFragmentManager(), mTitleList, config);
        tvPager.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        llSearchBar.setOnClickListener(v -> LActivityTool.startActivity(getActivity(), SearchCircleActivity.class));
        tvCreate.setOnClickListener(v -> LActivityTool.startActivity(getActivity(), CreateCircleActivity.class));
        ltbvTitle.setRightTextOnClickListener(v -> LActivityTool.startActivity(getActivity(), CreateCircleActivity.class));
        tvAllCircle.setOnClickListener(v -> LActivityTool.startActivity(getActivity(), AllCircleActivity.class));
        tvMyCircle.setOnClickListener(v -> LActivityTool.startActivity(getActivity(), MyCircleActivity.class));

    }


    @Override
    public void initNet() {
        pdc.loadHotCircleList(this, new HtGenericsCallback<List<Circle>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only a toast is shown, and the list keeps whatever it showed before.
                LToast.normal(e.getMessage());
            }

            @Override
            public void onResponse(List<Circle> response, int id) {
                // A null response leaves the list empty instead of failing in addAll.
                mCircleList.clear();
                if (response != null){
                    mCircleList.addAll(response);
                }

                // The adapter and divider are set up only on the first success; adding the
                // decoration on every response would stack dividers, so later responses just
                // notify the adapter.
                if (mAdapter == null) {
                    mAdapter = new CircleRvAdapter(mCircleList);
                    mAdapter.setOnItemClickListener((adapter, view, position) -> {
                        // The position indexes mCircleList, the adapter's own data. Status "1"
                        // opens CircleActivity with the id under "circle_id", "0" and "2" show
                        // toasts, and any other value, null included, is treated as a failed
                        // review.
                        Circle curCircle = mCircleList.get(position);
                        // 圈子已关闭
                        if ("0".equals(curCircle.circleStatus)) {
                            LToast.normal("改圈子已被关闭");
                        } else if("1".equals(curCircle.circleStatus)) {
                            //进入圈子
                            Bundle bundle = new Bundle();
                            bundle.putString("circle_id",curCircle.circleId);
                            LActivityTool.startActivity(bundle,CircleActivity.class);
                        }else if("2".equals(curCircle.circleStatus)){
                            // 审核中
                            LToast.normal("该圈在审核中，请稍后再试");
                        }else {
                            // 审核失败
                            LToast.normal("该圈审核未通过");
                        }
                    });
                    rvCircle.setAdapter(mAdapter);
                    // Draws a 0.5dp divider in colorLine between circle rows.
                    rvCircle.addItemDecoration(
                            new RvDivider.Builder(getActivity())
                                    .widthDp(0.5f)
                                    .color(getResources().getColor(R.color.colorLine))
                                    .build()
                    );
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Only the hot-circle list is refetched on these messages; the topic pager is not rebuilt.
     * Other messages are ignored.
     */
    @Subscribe
    public void refresh(DataEvent dataEvent) {
        if ("createCircle".equals(dataEvent.message) || "circleSettings".equals(dataEvent.message) || "postTopic".equals(dataEvent.message)) {
            initNet();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times, and EventBus throws if the same subscriber registers twice,
        // hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The same guard keeps unregister from running for a subscriber that is not registered.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    // PagerAdapter
    private class TopicPagerAdapter extends TpgAdapter<String> {
        public TopicPagerAdapter(FragmentManager fm, List<String> items, PagerConfig config) {
            super(fm, items, config);
        }

        @Override
        public PagerFace getPager(int position) {
            // Each page receives its tab index under "position", so the second title produces a
            // page with position 1.
            Bundle bundle = new Bundle();
            bundle.putInt("position",position);
            CircleTopicPager pager = new CircleTopicPager();
            pager.setArguments(bundle);
            return pager;
        }

        @Override
        public CharSequence getTitle(int position, String data) {
            // The tab label is the title string itself.
            return data;
        }
    }
}
