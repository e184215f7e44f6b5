/*
 * Shows one circle topic with its replies, and lets a member who has joined the circle post a
 * reply. The topic comes from the launching intent and fills the header once in setTopicInfo.
 * loadData fetches replies page by page into mReplyList, which setAdapter hands to
 * TopicCommentAdapter and then refreshes in place. Replies posted from the header comment button
 * or from the adapter's reply callback go through reply, which adds the server result to
 * mReplyList or to the parent comment's child list and posts an "updateTopic" event. mCurrentPage
 * is shared by the load-more and retry paths, and it is rolled back when a load-more page fails or
 * comes back empty.
 */
package com.selvivia.shopping.page.circle.activity;

import android.app.Dialog;
import android.net.Uri;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.Topic;
import com.selvivia.shopping.model.TopicImg;
import com.selvivia.shopping.model.TopicReply;
import com.selvivia.shopping.model.TopicReplyVO;
import com.selvivia.shopping.page.circle.adapter.TopicCommentAdapter;
import com.selvivia.shopping.view.InputDialogView;
import com.selvivia.shopping.view.RvDivider;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 话题详情
 *
 */

public class TopicActivity extends BaseActivity {
    private LTitleBarView tbTitle;
    private NestedScrollView nsvContent;
    private CircleImageView civAvatar;
    private TextView tvNick;
    private TextView tvDate;
    private TextView tvComment;
    private TextView tvFavor;
    private TextView tvName;
    private TextView tvContent;
    private NineGridView ngvImg;
    private LStatusView lsvStatus;
    private SmartRefreshLayout srlRefresh;
    private RecyclerView rvComment;

    /**
     * Membership flag from the "is_in" extra; only the value 1 opens the header comment dialog,
     * and the flag is also passed to the adapter.
     */
    private int mIsIn;
    private Topic mTopic;
    /**
     * The 1-based page of replies to request next; it is raised before a load-more and restored by
     * error() if that page yields nothing.
     */
    private int mCurrentPage;
    private int mPageSize;
    /**
     * Backing list for the comment adapter; it is cleared only on a first-page load, so load-more
     * pages and new replies accumulate in it.
     */
    private final List<TopicReply> mReplyList = new ArrayList<>();
    private TopicCommentAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_topic;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
        nsvContent = $(R.id.nsv_content);
        civAvatar = $(R.id.civ_avatar);
        tvNick = $(R.id.tv_nick);
        tvDate = $(R.id.tv_date);
        tvComment = $(R.id.tv_comment);
        tvFavor = $(R.id.tv_favor);
        tvName = $(R.id.tv_name);
        tvContent = $(R.id.tv_content);
        ngvImg = $(R.id.ngv_img);
        lsvStatus = $(R.id.lsv_status);
        srlRefresh = $(R.id.srl_refresh);
        rvComment = $(R.id.rv_comment);

        rvComment.setLayoutManager(new LinearLayoutManager(this));
        // Lets the list scroll as part of nsvContent rather than on its own, so the header and the
        // replies move together.
        rvComment.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData() {
        lsvStatus.onLoadingView();
        // A missing extra leaves mTopic null; loadData then shows the error view and setTopicInfo
        // draws nothing.
        mTopic = getIntent().hasExtra("topic") ? (Topic) getIntent().getSerializableExtra("topic") : null;
        mIsIn = getIntent().getIntExtra("is_in", 0);
        mCurrentPage = 1;
        // Each request asks for 16 replies, starting from page 1.
        mPageSize = 16;
        loadData(false);
        setTopicInfo();
    }

    private void setTopicInfo() {
        if (mTopic != null) {
            Glide.with(this).load(mTopic.memberAvatar).into(civAvatar);
            tvNick.setText(mTopic.memberName);
            // themeAddtime is read as seconds and multiplied to milliseconds, e.g. "86400" becomes
            // 86400000, one day after the epoch; an empty value shows today's date instead.
            tvDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(!TextUtils.isEmpty(mTopic.themeAddtime) ? Long.valueOf(mTopic.themeAddtime) * 1000 : System.currentTimeMillis()));
            // Placeholder count taken from the topic; loadData overwrites it with the number of
            // replies loaded.
            tvComment.setText(!TextUtils.isEmpty(mTopic.themeCommentcount) ? mTopic.themeCommentcount : "0");
            tvFavor.setText(!TextUtils.isEmpty(mTopic.themeLikecount) ? mTopic.themeLikecount : "0");
            tvName.setText(mTopic.themeName);
            tvContent.setText(mTopic.themeContent);

            // A null or empty attachment list removes the grid from the layout so it takes no
            // space.
            if (mTopic.affixList != null && mTopic.affixList.size() != 0) {
                ngvImg.setVisibility(View.VISIBLE);
                ArrayList<ImageInfo> imgList = new ArrayList<>();
                for (TopicImg item : mTopic.affixList) {
                    ImageInfo imageInfo = new ImageInfo();
                    // Each attachment gives a thumbnail for the grid and a full image for the
                    // preview opened on tap.
                    imageInfo.setThumbnailUrl(item.affixFilethumb);
                    imageInfo.setBigImageUrl(item.affixFilename);
                    imgList.add(imageInfo);
                }
                NineGridViewClickAdapter adapter = new NineGridViewClickAdapter(this, imgList);
                ngvImg.setAdapter(adapter);
            } else {
                ngvImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initEvent() {
        tbTitle.setLeftIconOnClickListener(v -> finish());
        // Load-more advances the page first so that loadData(true) fetches the next one; a failure
        // moves it back.
        srlRefresh.setOnLoadmoreListener(refreshlayout -> {
            mCurrentPage++;
            loadData(true);
        });
        // Retrying from the status view starts over at page 1 and replaces the list.
        lsvStatus.setOnViewRefreshListener(() -> {
            lsvStatus.onLoadingView();
            mCurrentPage = 1;
            loadData(false);
        });
        tvComment.setOnClickListener(v -> {
            // The content view's screen position is captured at tap time so that onShow can scroll
            // relative to it once the dialog is up.
            final int[] location = new int[2];
            if (tvContent != null) {
                tvContent.getLocationOnScreen(location);
            }
            // Non-members only get a toast, and the dialog is not opened.
            if (mIsIn != 1) {
                LToast.normal("成功加入圈子后方能继续");
            } else {
                InputDialogView.showInputView(mContext, "说点儿什么吧", new InputDialogView.OnCommentDialogListener() {
                    @Override
                    public void onPublish(Dialog dialog, EditText etInput, TextView tvInputCount) {
                        dialog.dismiss();
                        String content = etInput.getText().toString();
                        try {
                            // Encodes the text as UTF-8 form data; if the charset is refused, the
                            // raw text is sent unchanged.
                            content = URLEncoder.encode(content, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Passing null for both targets makes a top-level reply: an empty reply id
                        // is sent and the result joins mReplyList.
                        reply(null, null, content);
                    }

                    @Override
                    public void onShow(int[] ivPosition) {
                        // Scrolls by the content's height plus its top minus the position the
                        // dialog reports, e.g. height 300, content top 200 and dialog position 400
                        // give a 100 px scroll down.
                        int increase = tvContent.getHeight() + location[1] - ivPosition[1];
                        nsvContent.smoothScrollBy(0, increase);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    /**
     * 回复
     *
     * @param reply   回复的对象
     * @param comment reply所属于的对象
     * @param content 回复的内容
     */
    private void reply(TopicReply comment, TopicReply reply, String content) {
        // This check runs after encoding; empty input still encodes to empty, so it stops here
        // without a request.
        if (TextUtils.isEmpty(content)) {
            LToast.normal("请输入回复内容");
            return;
        }
        pdc.reply(HTTP_TASK_TAG, mTopic.circleId, mTopic.themeId, reply != null ? reply.replyId : "", content, new HtGenericsCallback<TopicReply>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                LToast.normal(e.getMessage());
            }

            @Override
            public void onResponse(TopicReply topicReply, int i) {
                // A top-level reply goes to the end of mReplyList and switches the status view to
                // content. A nested one goes into the parent comment's child list, which is
                // created on first use. With a reply target but no parent, neither list changes,
                // yet the adapter is still refreshed and the event is still posted.
                if (reply == null) {
                    mReplyList.add(topicReply);
                    lsvStatus.onSuccessView();
                } else if (comment != null) {
                    if (comment.child == null) {
                        comment.child = new ArrayList<>();
                    }
                    comment.child.add(topicReply);
                }
                setAdapter();
                // Tells subscribers on the default bus that this topic changed.
                EventBus.getDefault().post(new DataEvent("updateTopic"));
            }
        });

    }

    private void loadData(boolean isMoreData) {
        if (mTopic == null) {
            LToast.normal("参数错误");
            lsvStatus.onErrorView();
            return;
        }
        pdc.loadTopicDetail(this, mTopic.circleId, mTopic.themeId, mCurrentPage, mPageSize, new HtGenericsCallback<TopicReplyVO>() {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Closes whichever indicator started the request: the load-more footer or the
                // refresh header.
                if (isMoreData) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                error();
            }

            @Override
            public void onResponse(TopicReplyVO response, int i) {
                if (isMoreData) {
                    srlRefresh.finishLoadmore();
                } else {
                    srlRefresh.finishRefresh();
                }
                // An empty page is handled like a failure, so reaching the end of the replies also
                // rolls the page back.
                if (response == null || response.replyInfo == null || response.replyInfo.size() <= 0) {
                    error();
                    return;
                }
                lsvStatus.onSuccessView();
                if (!isMoreData) {
                    mReplyList.clear();
                }
                mReplyList.addAll(response.replyInfo);
                // The count shown is the number of top-level replies loaded so far, not a server
                // total.
                tvComment.setText(mReplyList.size() + "");
                setAdapter();
            }

            private void error() {
                // A first-page failure always shows the empty view, while a load-more failure does
                // so only when nothing is loaded, so existing replies stay visible. The decrement
                // makes the next pull ask for the same page again, e.g. page 3 comes back empty,
                // the counter returns to 2, and the next pull requests 3.
                if (!isMoreData || (isMoreData && mReplyList.size() == 0)) {
                    lsvStatus.onEmptyView();
                }
                if (isMoreData) {
                    mCurrentPage--;
                }
            }
        });
    }

    private void setAdapter() {
        if (mAdapter == null) {
            // Built lazily on the first data so that the divider decoration is added only once;
            // later calls just notify the existing adapter that mReplyList changed.
            mAdapter = new TopicCommentAdapter(nsvContent, mReplyList, mIsIn);
            mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            // Replies started inside the list are percent-encoded with Uri.encode before they
            // reach reply.
            mAdapter.setOnReplyClickListener((comment, reply, content) -> reply(comment, reply, Uri.encode(content)));
            rvComment.setAdapter(mAdapter);
            rvComment.addItemDecoration(new RvDivider.Builder(this).widthDp(0.5f).color(getResources().getColor(R.color.colorLine)).build());
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
