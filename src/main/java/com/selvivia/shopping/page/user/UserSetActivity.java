/*
 * Settings screen for the signed-in user: getLayoutId supplies its layout, initView sets the
 * title, and initEvent sends the back button, the logout button and five setting rows to one
 * onClick. Each click closes the screen, opens another screen, logs out, or clears Glide's image
 * caches.
 */
package com.selvivia.shopping.page.user;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.page.about.AboutUsActivity;
import com.selvivia.shopping.page.mine.activity.FbActivity;
import com.zxl.zlibrary.tool.LActivityAnimator;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;

import org.greenrobot.eventbus.EventBus;

public class UserSetActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserSetActivity";

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_set;
    }

    @Override
    public void initView() {
        ((TextView) $(R.id.tv_titlebar_title)).setText("设置");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // Every listener here is this activity, so a new row also needs a matching case in
        // onClick, or clicking it does nothing.
        $(R.id.ib_titlebar_back).setOnClickListener(this);
        $(R.id.fb_loginout).setOnClickListener(this);
        $(R.id.ll_password).setOnClickListener(this);
        $(R.id.ll_mobile).setOnClickListener(this);
        $(R.id.ll_feedback).setOnClickListener(this);
        $(R.id.ll_clear_cache).setOnClickListener(this);
        $(R.id.ll_about).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_loginout:
                pdc.logout();
                // Other screens subscribed to the default EventBus learn of the logout through the
                // "logout" event, before this screen closes.
                EventBus.getDefault().post(new DataEvent("logout"));
                finish();
                break;

            case R.id.ib_titlebar_back:
                finish();
                break;
            case R.id.ll_password:
                LActivityTool.startActivity(ModifyPassActivity.class);
                LActivityAnimator.PullRightPushLeft(this);
                break;
            case R.id.ll_mobile:
                LActivityTool.startActivity(BindMobileActivity.class);
                LActivityAnimator.PullRightPushLeft(this);
                break;
            case R.id.ll_feedback:
                // Unlike the password and mobile rows, feedback and about open without the slide
                // animation.
                LActivityTool.startActivity(FbActivity.class);
                break;
            case R.id.ll_about:
                LActivityTool.startActivity(AboutUsActivity.class);
                break;
            case R.id.ll_clear_cache:
                // Glide clears memory on the main thread but needs disk clearing off it, so the
                // toast can appear before the disk cache is empty.
                Glide.get(this).clearMemory();
                new Thread(() -> Glide.get(getApplicationContext()).clearDiskCache()).start();
                LToast.normal("清除成功");
                break;
        }
    }
}
