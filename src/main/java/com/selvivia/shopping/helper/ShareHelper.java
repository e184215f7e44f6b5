/*
 * Runs one share. showShareWarpWindow puts a grid of target platforms in a popup at the bottom of
 * the anchor's window. A tap closes the popup and passes that platform to share, which asks the
 * Callback for content and hands it to BiliShare. BiliShare's start, success and error events are
 * relayed to the Callback; success and error both arrive as onShareComplete with the code, so the
 * Callback tells them apart by that code. Closing the popup, by a tap or otherwise, reports
 * onDismiss.
 */
package com.selvivia.shopping.helper;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.bilibili.socialize.share.core.BiliShare;
import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.selvivia.shopping.base.BaseShareSelector;

/**
 * 分享：弹出平台选择框，把回调给出的分享内容交给分享SDK
 */
public class ShareHelper {

    private AppCompatActivity mActivity;
    private Callback mCallback;
    private BaseShareSelector mSelector;

    private ShareHelper(AppCompatActivity activity, Callback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    public static ShareHelper instance(AppCompatActivity activity, Callback callback) {
        // Returns a new helper on each call; callers keep it in order to reuse it.
        return new ShareHelper(activity, callback);
    }

    public void showShareWarpWindow(View anchor) {
        // Each call replaces the earlier selector, releasing it first.
        if (mSelector != null)
            mSelector.release();
        mSelector = new PopShareSelector(mActivity, () -> mCallback.onDismiss(this), (parent, view, position, id) -> {
            BaseShareSelector.ShareTarget target = (BaseShareSelector.ShareTarget) parent.getItemAtPosition(position);
            // The popup is dismissed before sharing begins, so the callback's onDismiss fires on a
            // successful pick as well as on a cancel.
            mSelector.dismiss();
            share(target.media);
        }, anchor);
        mSelector.show();
    }

    private void share(SocializeMedia media) {
        BaseShareParam param = mCallback.getShareContent(this, media);
        // A null parameter ends the share quietly: BiliShare is not called and the callback hears
        // nothing more.
        if (param == null)
            return;
        BiliShare.share(mActivity, media, param, new BiliShare.ShareListener() {
            @Override
            public void onStart(SocializeMedia media) {
                mCallback.onShareStart(ShareHelper.this);
            }

            @Override
            public void onSuccess(SocializeMedia media, int code) {
                mCallback.onShareComplete(ShareHelper.this, code);
            }

            @Override
            public void onError(SocializeMedia media, int code, String message) {
                mCallback.onShareComplete(ShareHelper.this, code);
            }
        });
    }

    public interface Callback {
        BaseShareParam getShareContent(ShareHelper helper, SocializeMedia target);

        void onShareStart(ShareHelper helper);

        void onShareComplete(ShareHelper helper, int state);

        void onDismiss(ShareHelper helper);
    }

    /**
     * 底部弹出的分享平台选择框
     */
    private static class PopShareSelector extends BaseShareSelector {
        private final View mAnchor;
        private PopupWindow mPop;

        PopShareSelector(AppCompatActivity context, OnShareSelectorDismissListener dismissListener,
                         AdapterView.OnItemClickListener itemClickListener, View anchor) {
            super(context, dismissListener, itemClickListener);
            mAnchor = anchor;
        }

        @Override
        public void show() {
            // A fresh PopupWindow is built on each show; the last constructor argument makes it
            // focusable.
            mPop = new PopupWindow(createShareGridView(getContext(), getItemClickListener()),
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            mPop.setOutsideTouchable(true);
            OnShareSelectorDismissListener l = getDismissListener();
            // The listener is read once here and wrapped, so the one the selector held at show
            // time is the one that gets called.
            mPop.setOnDismissListener(() -> l.onDismiss());
            mPop.showAtLocation(mAnchor, Gravity.BOTTOM, 0, 0);
        }

        @Override
        public void dismiss() {
            // Guards a dismiss that comes before any show, when no window exists yet.
            if (mPop != null)
                mPop.dismiss();
        }
    }
}
