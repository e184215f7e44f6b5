package com.selvivia.shopping.page.classify;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.ClassifyBrandItem;
import com.selvivia.shopping.model.ClassifyChild;
import com.selvivia.shopping.model.ClassifyItem;
import com.selvivia.shopping.page.classify.adapter.ClassifyRightRecyclerAdapter;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LogTool;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ClassifyRightFragment extends BaseFragment {
    private static final String TAG = "ClassifyRightFragment";

    private RvDivider rvDivider;
    private RecyclerView mRecyclerView;
    private ClassifyItem classifyItem;
    private TextView tvName;
    private BrandAdapter brandAdapter;
    private ClassifyRightRecyclerAdapter mAdapter;
    private List<ClassifyBrandItem> brandItems = new ArrayList<>();
    private List<ClassifyChild> classifyChilds = new ArrayList<>();

    /**
     * The category travels as a Serializable argument under "data" so it comes back if the
     * fragment is recreated. onCreate reads it before initView needs it.
     */
    public static BaseFragment newInstance(ClassifyItem classifyItem) {
        ClassifyRightFragment rightFragment = new ClassifyRightFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", classifyItem);
        rightFragment.setArguments(bundle);
        return rightFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_classify_right;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classifyItem = (ClassifyItem) getArguments().getSerializable("data");
    }

    @Override
    public void initView() {
        // Content shows at once. The status view only changes after a request finishes or fails.
        statusView.onSuccessView();
        mRecyclerView = $(R.id.recycler_classify_r);
        tvName = $(R.id.tv_name);

        rvDivider = new RvDivider.Builder(getContext())
                .widthDp(0.5f)
                .color(getResources().getColor(R.color.colorLine))
                .build();

        mRecyclerView.addItemDecoration(rvDivider);

        // Must match the label ClassifyFragment gives its first tab. That page shows brands in a
        // three-column grid, and every other page shows its child categories in a list.
        if (classifyItem.gcName.equals("推荐品牌")) {
            tvName.setVisibility(View.VISIBLE);
            brandAdapter = new BrandAdapter(brandItems);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            mRecyclerView.setAdapter(brandAdapter);
            brandAdapter.setOnItemClickListener((adapter, view, position) -> {

                ClassifyBrandItem item = (ClassifyBrandItem) adapter.getItem(position);
                // Opens the goods list for the brand id under "bId". The cast requires the host
                // activity to be a BaseActivity for the transition call.
                Intent intent = new Intent(getContext(), GoodsListActivity.class);
                intent.putExtra("bId", item.brandId);
                getContext().startActivity(intent);
                ((BaseActivity) getContext()).runAni(true);
            });
        } else {
            tvName.setVisibility(View.GONE);
            mAdapter = new ClassifyRightRecyclerAdapter(classifyChilds);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {
                ClassifyChild item = (ClassifyChild) adapter.getItem(position);
                Bundle arg = new Bundle();
                // The goods list is filtered by the child category id under "gcId".
                arg.putString("gcId", item.gcId);
                LActivityTool.startActivity(arg, GoodsListActivity.class);
            });
        }

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

        // Retry reissues both requests. An error from either one shows the error view.
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initNet();
        });
    }

    @Override
    public void initNet() {
        // Brands are requested on every page, but only the brand page, where brandAdapter exists,
        // displays them and leaves the loading state here.
        pdc.brandClassify(HTTP_TASK_TAG, new HtGenericsCallback<List<ClassifyBrandItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG, e);
                statusView.onErrorView();
            }

            @Override
            public void onResponse(List<ClassifyBrandItem> response, int id) {
                brandItems.clear();
                brandItems.addAll(response);
                if (brandAdapter != null) {
                    brandAdapter.notifyDataSetChanged();
                    statusView.onSuccessView();
                }
            }
        });
        // The callback uses mAdapter, which exists only on non-brand pages. A null gcId skips this
        // request entirely.
        if (classifyItem.gcId != null) {
            pdc.twoClassify(HTTP_TASK_TAG, classifyItem.gcId, new HtGenericsCallback<List<ClassifyChild>>() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    LogTool.e(TAG, e);
                    statusView.onErrorView();
                }

                @Override
                public void onResponse(List<ClassifyChild> response, int id) {
                    classifyChilds.clear();
                    classifyChilds.addAll(response);
                    mAdapter.notifyDataSetChanged();
                    statusView.onSuccessView();
                }
            });
        }
    }

    /**
     * One grid cell per brand, with a logo loaded by Glide and the brand name.
     */
    class BrandAdapter extends BaseQuickAdapter<ClassifyBrandItem, BaseViewHolder> {

        public BrandAdapter(@Nullable List<ClassifyBrandItem> data) {
            super(R.layout.item_classify_brand, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ClassifyBrandItem item) {
            Glide.with(mContext)
                    .load(item.brandPic)
                    .into((ImageView) helper.getView(R.id.iv_img));
            helper.setText(R.id.tv_name, item.brandName);
        }
    }
}
