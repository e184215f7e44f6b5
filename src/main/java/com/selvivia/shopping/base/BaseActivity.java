/*
 * Base for the app's screens. onCreate inflates the layout a subclass names, then calls its
 * initView, initData and initEvent hooks in that order. onDestroy drops the screen's HTTP work by
 * tag. The activity also acts as its own ShareHelper callback: it builds the helper on the first
 * share request and turns the finish codes into toasts. By default it supplies no share content,
 * so nothing is shared until a subclass overrides getShareContent.
 */
package com.selvivia.shopping.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.selvivia.shopping.App;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.helper.ShareHelper;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LActivityAnimator;
import com.zxl.zlibrary.tool.LToast;

public abstract class BaseActivity extends AppCompatActivity implements ShareHelper.Callback {

    /**
     * Per-instance tag built from hashCode. onDestroy hands it to cancelTag, together with the
     * activity itself, so requests this screen started under either tag are cancelled with it.
     */
    protected final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    /**
     * Read once at construction from the application object, so each screen shares whatever
     * PublicDataControl App.mApp holds at that moment.
     */
    public PublicDataControl pdc = App.mApp.mPdc;
    protected BaseActivity mContext;

    protected ShareHelper mShareHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before initView so that $() lookups can find its views.
        setContentView(getLayoutId());
        initView();
        initData();
        initEvent();
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void openIntent(Class<?> cls, boolean anim) {
        startActivity(new Intent(this, cls));
        if (anim)
            runAni(true);
    }

    public void runAni(boolean in) {
        if (in)
            LActivityAnimator.PullRightPushLeft(this);
    }

    public void startShare(@Nullable View anchor) {
        if (mShareHelper == null) {
            // Created on the first call and reused after that; the activity is both the host and
            // the callback.
            mShareHelper = ShareHelper.instance(this, this);
        }
        // A null anchor only shows an error toast, because the popup needs a view to attach to.
        if (anchor == null) {
            LToast.normal("分享弹窗错误");
        } else {
            mShareHelper.showShareWarpWindow(anchor);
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
        // Only codes 200 and 202 produce a toast; any other code passes without one.
        if (state == 200) {
            LToast.normal("分享成功");
        } else if (state == 202) {
            LToast.normal("分享失败");
        }
    }

    @Override
    public void onDismiss(ShareHelper helper) {

    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(HTTP_TASK_TAG);
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
