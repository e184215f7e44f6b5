/*
 * Shows a product's reviews as a paged list filtered by a review category picked from a tag row.
 * The base fragment hooks run in this order: initView binds the views, initData reads the product
 * id and builds the six categories, initEvent wires pull-to-refresh, load-more, status-page retry
 * and tag clicks, and initNet makes the first request. Every trigger sets mCurrentPage before
 * calling loadData, which reads mCurrentPage, mType and mGoodsId and writes results into
 * mCommentList. CommentAdapter renders each review from that shared list with its avatar, star
 * rating, image grid and optional follow-up review.
 */
package com.selvivia.shopping.page.shopping.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Comment;
import com.selvivia.shopping.model.CommentType;
import com.selvivia.shopping.view.RvDivider;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zxl.zlibrary.tool.LStatusBarTool;
import com.zxl.zlibrary.view.statusview.LStatusView;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Call;

/**
 * 商品评论页面
 */
public class GoodsCommentFragment extends BaseFragment {

    private static final String TAG = "GoodsCommentFragment";

    /**
     * 商品id
     */
    private String mGoodsId;

    /**
     * Fixed category list built in initData, shared by the tag adapter and the click handler,
     * which compares entries by reference.
     */
    private final List<CommentType> mTypeList = new ArrayList<>();
    /**
     * 当前选中的评论类型
     */
    private CommentType mType;

    private TypeAdapter mTypeAdapter;

    /**
     * Backing list owned by this fragment and handed to CommentAdapter, so changes here show after
     * notifyDataSetChanged.
     */
    private final List<Comment> mCommentList = new ArrayList<>();

    private CommentAdapter mAdapter;

    /**
     * 1-based page number sent with each request; it is reset to 1 on refresh and raised by
     * load-more.
     */
    private int mCurrentPage;

    private int mPageSize;

    /**
     * 视图
     */
    private SmartRefreshLayout srlRefresh;
    private TagFlowLayout tflType;
    private LStatusView lsvStatus;
    private RecyclerView rvComment;


    /**
     * Passes the product id through the fragment arguments under "id"; initData reads it back.
     */
    public static BaseFragment newInstance(String id) {
        GoodsCommentFragment fragment = new GoodsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_goods_comment;
    }

    @Override
    public void initView() {

        // Status-bar padding is applied to the refresh layout and its header before the fields
        // below are bound.
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.srl_refresh));
        LStatusBarTool.setPaddingSmart(getContext(), $(R.id.classicsHeader));

        srlRefresh = $(R.id.srl_refresh);
        tflType = $(R.id.tfl_comment_type);
        lsvStatus = $(R.id.lsv_status);
        rvComment = $(R.id.rv_comment);

        rvComment.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Nested scrolling is turned off for the list inside the refresh layout.
        rvComment.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {

        //页面加载，直接显示内容(状态页面)
        statusView.onSuccessView();

        // With no arguments the id falls back to an empty string, and requests are still sent with
        // it.
        mGoodsId = getArguments() != null ? getArguments().getString("id") : "";

        mTypeList.clear();
        mTypeList.add(new CommentType(0, "全部评价"));
        mTypeList.add(new CommentType(1, "好评"));
        mTypeList.add(new CommentType(2, "中评"));
        mTypeList.add(new CommentType(3, "差评"));
        mTypeList.add(new CommentType(4, "订单晒图"));
        mTypeList.add(new CommentType(5, "追加评论"));
        // The first entry (type 0) is the default filter, and setSelectedList(0) below highlights
        // its tag to match.
        mType = mTypeList.get(0);

        mTypeAdapter = new TypeAdapter(mTypeList);
        tflType.setAdapter(mTypeAdapter);
        mTypeAdapter.setSelectedList(0);

        mCurrentPage = 1;
        // Each request asks for up to 16 reviews per page.
        mPageSize = 16;
    }

    @Override
    public void initEvent() {

        //刷新事件
        srlRefresh.setOnRefreshListener(refreshlayout -> {
            mCurrentPage = 1;
            loadData(false);
        });
        srlRefresh.setOnLoadmoreListener(refreshlayout -> {
            // The page is raised before the request; loadData's error path lowers it again if the
            // load fails or comes back empty.
            mCurrentPage++;
            loadData(true);
        });

        //状态页面
        lsvStatus.setOnViewRefreshListener(() -> {
            lsvStatus.onLoadingView();

            mCurrentPage = 1;
            loadData(false);
        });

        //点击评论类型事件
        tflType.setOnTagClickListener((view, position, parent) -> {
            // Marks only the tapped tag as selected, even when the tap is on the category already
            // chosen.
            mTypeAdapter.setSelectedList(position);
            // Tapping the current category changes nothing, so no new request is sent.
            if (mType != mTypeList.get(position)) {
                mType = mTypeList.get(position);

                //重置状态页面，重新加载
                lsvStatus.onLoadingView();

                mCurrentPage = 1;
                loadData(false);
            }

            // Returning false leaves the click unconsumed.
            return false;
        });
    }

    @Override
    public void initNet() {

        mCurrentPage = 1;
        loadData(false);
    }

    /**
     * 类型Adapter
     */
    private class TypeAdapter extends TagAdapter<CommentType> {

        TypeAdapter(List<CommentType> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, CommentType commentType) {
            TextView tv = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_text_flow_layout, tflType, false);
            tv.setText(commentType.text);
            return tv;
        }
    }

    /**
     * 数据请求
     */
    private void loadData(boolean loadMore) {

        // The request uses the current page, page size and selected category's type code. The
        // callback below handles both refresh (loadMore false) and load-more.
        pdc.loadCommentList(this, mGoodsId, mType.type, mCurrentPage, mPageSize,
                new HtGenericsCallback<List<Comment>>() {

                    private void error() {
                        // The empty view is shown after a failed or empty refresh, or after a
                        // load-more when nothing has loaded yet. Load-more with reviews already on
                        // screen keeps the list visible.
                        if (!loadMore || (loadMore && mCommentList.size() == 0))
                            lsvStatus.onEmptyView();
                        // Rolls back the page raised by load-more. For example, if page 3 fails,
                        // mCurrentPage returns to 2, so the next load-more asks for page 3 again.
                        if (loadMore)
                            mCurrentPage--;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The refresh layout's spinner for the matching action is stopped whether
                        // the request succeeds or fails.
                        if (loadMore) {
                            srlRefresh.finishLoadmore();
                        } else {
                            srlRefresh.finishRefresh();
                        }

                        error();
                    }

                    @Override
                    public void onResponse(List<Comment> comments, int id) {

                        if (loadMore) {
                            srlRefresh.finishLoadmore();
                        } else {
                            srlRefresh.finishRefresh();
                        }

                        // A null or empty result goes through error() the same way a network
                        // failure does.
                        if (comments != null && comments.size() > 0) {
                            lsvStatus.onSuccessView();
                            // Refresh replaces the list contents, while load-more appends the new
                            // page after the existing reviews.
                            if (!loadMore)
                                mCommentList.clear();
                            mCommentList.addAll(comments);

                            // The adapter is created on the first non-empty response. The divider
                            // decoration is added only here, so it is attached once and does not
                            // stack on later loads.
                            if (mAdapter == null) {
                                mAdapter = new CommentAdapter(mCommentList);
                                mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                                rvComment.setAdapter(mAdapter);
                                rvComment.addItemDecoration(new RvDivider.Builder(getActivity()).widthDp(8).color(getResources().getColor(R.color.colorLine)).build());
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }

                        } else {
                            error();
                        }
                    }
                });
    }

    /**
     * 评论
     */
    private class CommentAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

        public CommentAdapter(@Nullable List<Comment> data) {
            super(R.layout.item_comment_rv, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Comment item) {

            // Loads the reviewer's avatar from its URL into the row's ImageView with Glide.
            Glide.
                    with(getActivity()).
                    load(item.memberAvatar).
                    into((ImageView) helper.getView(R.id.iv_avatar));

            helper.setText(R.id.tv_nick, item.gevalFrommembername);
            helper.setText(R.id.tv_time, item.gevalAddtime);

            MaterialRatingBar ratingBar = helper.getView(R.id.mrb_stars);
            // An empty score gives 0 stars; otherwise the text is parsed as a number, for example
            // "4" becomes 4.0 stars.
            float stars = TextUtils.isEmpty(item.gevalScores) ? 0 : Float.valueOf(item.gevalScores);
            ratingBar.setRating(stars);
            helper.setText(R.id.tv_content, TextUtils.isEmpty(item.gevalContent) ? "没有评论内容" : item.gevalContent);

            // The image grid is hidden when the review has no images. Each URL is used as both the
            // thumbnail and the full-size preview image.
            if (item.gevalImg != null && item.gevalImg.size() != 0) {
                helper.getView(R.id.ngv_img).setVisibility(View.VISIBLE);
                //设置图片
                ArrayList<ImageInfo> imgList = new ArrayList<>();
                for (String url : item.gevalImg) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setThumbnailUrl(url);
                    imageInfo.setBigImageUrl(url);
                    imgList.add(imageInfo);
                }
                NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(getActivity(), imgList);
                NineGridView nineGridView = helper.getView(R.id.ngv_img);
                nineGridView.setAdapter(nineGridViewClickAdapter);
            } else {
                helper.getView(R.id.ngv_img).setVisibility(View.GONE);
            }

            //追加评论
            if (TextUtils.isEmpty(item.gevalAddtimeAgain) || "1970-01-01".equals(item.gevalAddtimeAgain)) {

                helper.getView(R.id.ll_again).setVisibility(View.GONE);
            } else {

                helper.getView(R.id.ll_again).setVisibility(View.VISIBLE);
                // The follow-up time is shown with the suffix "追加评论" (follow-up review) appended.
                helper.setText(R.id.tv_time_again, item.gevalAddtimeAgain + "追加评论");
                helper.setText(R.id.tv_content_again, TextUtils.isEmpty(item.gevalContentAgain) ? "没有追评内容" : item.gevalContentAgain);

                ArrayList<ImageInfo> imgListAgain = new ArrayList<>();
                // The follow-up image grid follows the same rules as the main grid: hidden when
                // there are no URLs, and each URL serves as both thumbnail and full image.
                if (item.gevalAgainImg != null && item.gevalAgainImg.size() != 0) {
                    helper.getView(R.id.ngv_img_again).setVisibility(View.VISIBLE);
                    //设置图片
                    for (String url : item.gevalAgainImg) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setThumbnailUrl(url);
                        imageInfo.setBigImageUrl(url);
                        imgListAgain.add(imageInfo);
                    }
                    NineGridViewClickAdapter nineGridViewClickAdapter = new NineGridViewClickAdapter(getActivity(), imgListAgain);
                    NineGridView nineGridView = helper.getView(R.id.ngv_img_again);
                    nineGridView.setAdapter(nineGridViewClickAdapter);
                } else {
                    helper.getView(R.id.ngv_img_again).setVisibility(View.GONE);
                }
            }
        }
    }
}
