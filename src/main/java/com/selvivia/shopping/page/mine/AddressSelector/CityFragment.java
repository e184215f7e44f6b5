/*
 * Shows a list of areas fetched for a parent id and broadcasts the one the user taps. The parent
 * id comes from the arguments bundle, and update can replace it later and fetch again. initData
 * builds an adapter over the shared areaList. The network callback clears and refills that same
 * list, tags each area with sign 2, and switches the status view between loading, error and
 * success.
 */
package com.selvivia.shopping.page.mine.AddressSelector;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Area;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.mine.adapter.RvAdapter;
import com.zxl.zlibrary.tool.LogTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class CityFragment extends BaseFragment {
    private static final String TAG = "CityFragment";
    private String parentId;
    private RecyclerView recyclerView;
    /**
     * The adapter wraps this exact list instance, so responses must clear and refill it rather
     * than assign a new list.
     */
    private List<Area> areaList=new ArrayList<>();
    private RvAdapter rvAdapter;

    /**
     * The id is stored in the arguments bundle so initView can read it back under the "parent_id"
     * key.
     */
    public static CityFragment newInstance(String parent_id){
        CityFragment fragment = new CityFragment();
        Bundle bundle = new Bundle();
        bundle.putString("parent_id",parent_id);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_rv;
    }

    /**
     * Swaps the parent id and fetches again; the old entries stay visible until the new response
     * clears them.
     */
    protected void update(String parentId){
        this.parentId=parentId;
        initNet();
    }

    @Override
    public void initView() {
        statusView.onLoadingView();
        recyclerView = $(R.id.recyclerView);
        // Any id set earlier through update is overwritten here by the argument value.
        parentId = getArguments().getString("parent_id");
    }

    @Override
    public void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        rvAdapter = new RvAdapter(areaList);
        recyclerView.setAdapter(rvAdapter);
        rvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Area data = (Area) adapter.getItem(position);
                // The tapped area is only posted on the default bus; this fragment takes no other
                // action on it.
                EventBus.getDefault().post(new DataEvent(data));
            }
        });
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initNet() {
        pdc.areaList(HTTP_TASK_TAG, parentId, new HtGenericsCallback<List<Area>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG,e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<Area> response, int id) {
                areaList.clear();
                for (Area area : response) {
                    area.sign=2;
                }
                areaList.addAll(response);
                // The null check lets a response that arrives before initData builds the adapter
                // still fill the list without crashing.
                if(rvAdapter!=null)
                    rvAdapter.notifyDataSetChanged();
                statusView.onSuccessView();
            }
        });
    }
}
