package com.selvivia.shopping.page.circle.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Topic;
import com.selvivia.shopping.page.circle.CircleFragment;
import com.selvivia.shopping.page.circle.activity.TopicActivity;
import com.selvivia.shopping.page.circle.adapter.CircleTopicPagerRvAdapter;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LActivityTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CircleTopicPager extends BaseTpgFragment<CircleFragment> {

    private int mPosition;
    private RecyclerView rvTopic;
    private View mView;
    private CircleTopicPagerRvAdapter mAdapter;
    private final List<Topic> mTopicList = new ArrayList<>();

    private String mType;

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tpg_circle_topic_pager, null, false);

        rvTopic = $(mView, R.id.rv_topic);
        rvTopic.setLayoutManager(new LinearLayoutManager(mActivity));

        return mView;
    }

    @Override
    public void initData() {
        mPosition = getArguments() == null ? 0 : getArguments().getInt("position");

        switch (mPosition) {
            case 0:
                mType = "new_themelist";
                break;
            case 1:
                mType = "hot_themelist";
                break;
            case 2:
                mType = "reply_themelis";
                break;
            default:
                mType = "new_themelist";
                break;
        }
        pdc.loadTopicRankList(this, mType, new HtGenericsCallback<List<Topic>>() {

            @Override
            public void onError(Call call, Exception e, int id) {

                tpgEmpty();
            }

            @Override
            public void onResponse(List<Topic> response, int id) {

                mTopicList.clear();
                if (response != null) {
                    tpgSuccess();
                    mTopicList.addAll(response);
                    if (mAdapter == null) {
                        mAdapter = new CircleTopicPagerRvAdapter(mTopicList);
                        mAdapter.setOnItemClickListener((adapter, view, position) -> {

                            Topic topic = mTopicList.get(position);
                            Bundle arg = new Bundle();
                            arg.putSerializable("topic", topic);
                            LActivityTool.startActivity(arg, TopicActivity.class);
                        });
                        rvTopic.setAdapter(mAdapter);
                        rvTopic.setNestedScrollingEnabled(false);
                        RvDivider itemDecoration = new RvDivider.Builder(mActivity)
                                .widthDp(0.5F)
                                .color(getResources().getColor(R.color.colorLine))
                                .build();
                        rvTopic.addItemDecoration(itemDecoration);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {

                    tpgEmpty();
                }
            }
        });
    }
}
