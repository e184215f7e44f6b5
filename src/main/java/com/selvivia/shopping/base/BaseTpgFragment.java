/*
 * Adds share support to TpgFragment pages, matching BaseFragment's share behaviour without its
 * lazy-loading layout. startShare creates the ShareHelper on first use and shows its popup at the
 * anchor. By default the callbacks give no share content and toast only on states 200 and 202.
 * Network requests tagged with this fragment object are cancelled when its view is destroyed.
 */
package com.selvivia.shopping.base;

import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.selvivia.shopping.App;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.helper.ShareHelper;
import com.yhy.tabnav.pager.TpgFragment;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LToast;

/**
 * 公用tpf，需要分享户更多功能的都继承它
 */
public abstract class BaseTpgFragment<RT> extends TpgFragment<RT> implements ShareHelper.Callback {

    protected ShareHelper mShare;
    public PublicDataControl pdc = App.mApp.mPdc;

    /**
     * Searches the given container rather than a stored root, so it works on any view the caller
     * holds.
     */
    protected <T extends View> T $(View container, int id) {
        return container.findViewById(id);
    }

    public void startShare(@Nullable View anchor) {
        startShare(anchor, false);
    }

    public void startShare(@Nullable View anchor, boolean isWindowFullScreen) {
        if (mShare == null) {
            mShare = ShareHelper.instance((AppCompatActivity) getActivity(), this);
        }
        if (anchor == null) {
            LToast.normal("分享弹窗错误");
        } else {
            mShare.showShareWarpWindow(anchor);
        }
    }

    @Override
    public BaseShareParam getShareContent(ShareHelper helper, SocializeMedia target) {
        return null;
    }

    @Override
    public void onShareStart(ShareHelper helper) {

    }

    @Override
    public void onShareComplete(ShareHelper helper, int state) {
        if (state == 200) {
            LToast.normal("分享成功");
        } else if (state == 202) {
            LToast.normal("分享失败");
        }
    }

    @Override
    public void onDismiss(ShareHelper helper) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The tag is the fragment instance itself, unlike BaseFragment's string tag, so requests
        // must carry this same object to be cancelled.
        OkHttpUtils.getInstance().cancelTag(this);
    }

}
