/*
 * Binds topic comments into a list, each row showing avatar, name, day, decoded text and, when the
 * comment has children, a nested list of replies drawn by the inner ReplyAdapter. Tapping the
 * reply label on a comment or on a nested reply goes through commentAndReply, which checks
 * membership, picks a hint and opens the input dialog. The typed text goes to the listener set by
 * setOnReplyClickListener, along with the top-level comment and the reply being answered, so
 * callers register it before users can submit.
 */
package com.selvivia.shopping.page.circle.adapter;

import android.app.Dialog;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.model.TopicReply;
import com.selvivia.shopping.view.InputDialogView;
import com.zxl.zlibrary.tool.LToast;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Description 评论adapter
 *
 */
public class TopicCommentAdapter extends BaseQuickAdapter<TopicReply, BaseViewHolder> {
    /**
     * Receives submitted text; when null, publishing only closes the dialog.
     */
    private OnReplyClickListener mListener;
    private NestedScrollView mScrollView;
    /**
     * Membership flag: only the value 1 lets commentAndReply open the input dialog, and any other
     * value shows a toast instead.
     */
    private int mIsIn;

    public TopicCommentAdapter(NestedScrollView scrollView, @Nullable List<TopicReply> data, int isIn) {
        super(R.layout.item_comment_of_topic, data);
        mScrollView = scrollView;
        this.mIsIn = isIn;
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicReply item) {
        Glide.with(mContext).load(item.memberAvatar).into((ImageView) helper.getView(R.id.civ_avatar));
        helper.setText(R.id.tv_nick, item.memberName);

        // replyAddtime holds seconds as text and is multiplied by 1000 to get milliseconds, e.g.
        // "120" becomes 120000; an empty value falls back to the current time.
        helper.setText(R.id.tv_date, new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(!TextUtils.isEmpty(item.replyAddtime) ? Long.valueOf(item.replyAddtime) * 1000 : System.currentTimeMillis()));
        TextView tvComment = helper.getView(R.id.tv_comment);
        String commentContent = item.replyContent;
        // Content arrives URL-encoded; if decoding fails, the raw text is shown unchanged.
        try {
            commentContent = URLDecoder.decode(commentContent, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        tvComment.setText(commentContent);

        TextView tvReply = helper.getView(R.id.tv_reply);
        // For a top-level comment, the item is passed as both the comment and the reply target.
        tvReply.setOnClickListener(v -> commentAndReply(item, item, tvComment));

        RelativeLayout rlReply = helper.getView(R.id.ll_reply);
        // Rows are recycled, so the reply block is hidden explicitly when there are no children;
        // otherwise a previous row's replies would stay visible.
        if (item.child != null && item.child.size() > 0) {
            rlReply.setVisibility(View.VISIBLE);
            RecyclerView rvReply = helper.getView(R.id.rv_reply);
            rvReply.setLayoutManager(new LinearLayoutManager(mContext));
            // A new nested adapter is built on each bind and carries the parent comment, so taps
            // on a reply still report the top-level comment.
            ReplyAdapter adapter = new ReplyAdapter(item, item.child);
            rvReply.setAdapter(adapter);
        } else {
            rlReply.setVisibility(View.GONE);
        }
    }

    private void commentAndReply(TopicReply comment, TopicReply reply, View alignView) {
        if (mIsIn != 1) {
            LToast.normal("成功加入圈子后方能继续");
        } else {
            // Screen position of the tapped view, filled only when alignView is given and read
            // later in onShow.
            final int[] location = new int[2];
            if (alignView != null) {
                alignView.getLocationOnScreen(location);
            }

            String hint = "说点儿什么吧";
            // The hint names the reply's author only when replyReplyid is set; otherwise the
            // generic prompt is used.
            if (reply != null && !TextUtils.isEmpty(reply.replyReplyid)) {
                hint = "回复" + reply.memberName;
            }

            InputDialogView.showInputView(mContext, hint, new InputDialogView.OnCommentDialogListener() {
                @Override
                public void onPublish(Dialog dialog, EditText etInput, TextView tvInputCount) {
                    // The dialog closes before the listener runs, and the listener gets the text
                    // as it stood when publish was pressed.
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onSubmit(comment, reply, etInput.getText().toString());
                    }
                }

                @Override
                public void onShow(int[] ivPosition) {
                    int increase = alignView.getHeight() + location[1] - ivPosition[1];
                }

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    public void setOnReplyClickListener(OnReplyClickListener listener) {
        this.mListener = listener;
    }

    public interface OnReplyClickListener {
        void onSubmit(TopicReply comment, TopicReply reply, String content);
    }

    /**
     * Inner non-static class, so it can call the outer commentAndReply and use the outer mContext.
     */
    private class ReplyAdapter extends BaseQuickAdapter<TopicReply, BaseViewHolder> {
        private TopicReply mComment;

        public ReplyAdapter(TopicReply comment, @Nullable List<TopicReply> data) {
            super(R.layout.item_reply_of_comment_rv, data);
            this.mComment = comment;
        }

        @Override
        protected void convert(BaseViewHolder helper, TopicReply item) {
            TextView tvReply = helper.getView(R.id.tv_reply);
            tvReply.setText(getReplyContent(item));
            // Passes mComment as the comment and this row's item as the reply, so a submit names
            // both the thread and the reply answered.
            tvReply.setOnClickListener(v -> commentAndReply(mComment, item, tvReply));
        }

        private SpannableString getReplyContent(TopicReply reply) {
            String from = reply.memberName;
            String to = reply.replyReplyname;
            String replyContent = reply.replyContent;
            try {
                replyContent = URLDecoder.decode(replyContent, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
            // Builds "sender：text", or "sender回复target：text" when a target name exists.
            String content = from + (TextUtils.isEmpty(to) ? ("：" + replyContent) : ("回复" + to + "：" + replyContent));

            SpannableString ss = new SpannableString(content);
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
            // Example with a sender name of length 2 and a target of length 3: the first span
            // covers [0,2), start becomes 2 + 2 = 4, and the second span covers [4,7), so both
            // names are colored but not the separator or the text.
            ss.setSpan(span, 0, from.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (!TextUtils.isEmpty(to)) {
                int start;
                start = from.length() + "回复".length();
                ForegroundColorSpan span2 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorPrimary));
                ss.setSpan(span2, start, start + to.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return ss;
        }
    }

}
