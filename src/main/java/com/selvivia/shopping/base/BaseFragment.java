/*
 * Wraps each subclass layout inside a shared base layout with a status view, runs the subclass
 * setup hooks once when the view exists and the page is visible, and offers a share popup.
 * onCreateView builds and caches mRootView and sets isViewCreated. Both setUserVisibleHint and
 * onActivityCreated call lazyLoad, which runs the hooks only when the view flag and the visibility
 * flag are both true, then clears both flags. Network requests tagged with HTTP_TASK_TAG are
 * cancelled in onDestroyView.
 */
package com.selvivia.shopping.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bilibili.socialize.share.core.SocializeMedia;
import com.bilibili.socialize.share.core.shareparam.BaseShareParam;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.control.PublicDataControl;
import com.selvivia.shopping.helper.ShareHelper;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.statusview.LStatusView;

public abstract class BaseFragment extends Fragment implements ShareHelper.Callback {

    /**
     * hashCode makes the tag differ per instance, so cancelling it affects only requests that this
     * fragment's subclass tagged with it.
     */
    protected final String HTTP_TASK_TAG = "HttpTaskKey_" + hashCode();
    public View mRootView;
    public LStatusView statusView;
    public String tabTitle;
    /**
     * Read from the App singleton when the fragment is constructed, so App.mApp must already be
     * set by then.
     */
    public PublicDataControl pdc = App.mApp.mPdc;
    private boolean isViewCreated = false; // 界面是否已创建完成
    private boolean isUIVisible = false;// 是否可见

    protected ShareHelper mShare;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation happens only once per instance. When the view is recreated, the cached root is
        // returned and isViewCreated is not set again, so the hooks do not rerun after lazyLoad
        // has cleared the flags.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.base_layout, container, false);

            View view = inflater.inflate(getLayoutId(), container, false);
            // Match-parent params make the subclass layout fill the container frame.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);

            FrameLayout frameLayout = (FrameLayout) mRootView.findViewById(R.id.container);
            statusView = (LStatusView) mRootView.findViewById(R.id.statusView);
            frameLayout.addView(view);
            // The page starts out showing the loading state.
            statusView.onLoadingView();
            isViewCreated = true;
        }

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Handles the case where the visible hint arrived before the view existed: isUIVisible is
        // already true, so loading starts here.
        lazyLoad();
        // A refresh from the status view shows loading again and repeats only initNet, not the
        // other three hooks.
        statusView.setOnViewRefreshListener(() -> {
            statusView.onLoadingView();
            initNet();
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hiding only clears the flag; a later visible hint while the view flag is still set
        // triggers lazyLoad.
        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * Example: the hint is true first (visible true, created false), so nothing runs. Then
     * onCreateView sets created and onActivityCreated calls this, and the hooks run in order:
     * view, data, events, then network.
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
            initView();
            initData();
            initEvent();
            initNet();
            // 数据加载完毕,恢复标记,防止重复加载
            isViewCreated = false;
            isUIVisible = false;
        }
    }


    public View getContentView() {
        return mRootView;
    }

    /**
     * Searches inside mRootView, so it works only after onCreateView. The result is cast to
     * whatever view type the caller assigns it to.
     */
    protected <T extends View> T $(int resId) {
        return getContentView().findViewById(resId);
    }

    public void startShare(@Nullable View anchor) {
        startShare(anchor, false);
    }

    /**
     * The ShareHelper is created on first use and reused afterwards. A null anchor shows an error
     * toast instead of the popup.
     */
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
        // Gives no share content by default; subclasses that share override this.
        return null;
    }

    @Override
    public void onShareStart(ShareHelper helper) {

    }

    @Override
    public void onShareComplete(ShareHelper helper, int state) {
        // Only states 200 and 202 produce a toast; any other state is ignored.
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

    public abstract void initNet();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the per-instance tag declared above.
        OkHttpUtils.getInstance().cancelTag(HTTP_TASK_TAG);
    }
}
