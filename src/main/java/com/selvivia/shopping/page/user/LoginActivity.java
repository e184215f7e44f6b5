/*
 * Signs the user in. The login button reads the username and password fields, requires both to be
 * non-empty, shows a progress dialog and calls pdc.login with a LoginCallback. On success it
 * stores the name and password through LLoginControl and posts a DataEvent "update" on the default
 * EventBus so other screens can refresh. It then closes. On an error it logs the exception, shows
 * its message and stays open. Title bar and text links lead to registration and to SMS password
 * recovery.
 */
package com.selvivia.shopping.page.user;

import android.app.ProgressDialog;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.model.DataEvent;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LLoginControl;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";
    private LTitleBarView titleBarView;
    private TextView tvForgetPassword;
    private FancyButton fbLogin;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        this.titleBarView = this.$(R.id.titleBar);
        this.tvForgetPassword = this.$(R.id.tv_forget_password);
        this.fbLogin = this.$(R.id.fb_login);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // The forgot-password link opens ModifyPassActivity, which checks the user by SMS code
        // before a reset.
        this.tvForgetPassword.setOnClickListener(v -> LActivityTool.startActivity(ModifyPassActivity.class));

        //注册
        this.titleBarView.setRightTextOnClickListener(v -> LActivityTool.startActivity(RegActivity.class));

        //返回事件
        this.titleBarView.setLeftIconOnClickListener(v -> {
            this.finish();
        });

        this.fbLogin.setOnClickListener(v -> {
            // Both fields are looked up on every click, so the text is read as it is at the moment
            // of the tap.
            String username = this.<TextView>$(R.id.cet_username).getText().toString();
            String password = this.<TextView>$(R.id.cet_password).getText().toString();

            // String.isEmpty only rejects zero-length input, so a value made only of spaces
            // passes. The username is checked first.
            if (username.isEmpty()) {
                LToast.normal("请输入用户名");
            } else if (password.isEmpty()) {
                LToast.normal("请输入密码");
            } else {
                // The three-argument ProgressDialog.show makes a dialog the user cannot cancel.
                // Both callback branches must therefore dismiss it, or it would block the screen.
                ProgressDialog dialog = ProgressDialog.show(mContext,"请稍后...","验证中...");
                // pdc.new LoginCallback() creates an inner-class instance bound to this pdc
                // object, using the Java syntax for inner classes.
                pdc.login(HTTP_TASK_TAG, username, password, pdc.new LoginCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        // The dialog is dismissed before the later finish call, so it never
                        // outlives the activity window.
                        dialog.dismiss();
                        // 保存用户名密码
                        LLoginControl.saveLoginName(mContext, username);
                        // The password is stored under the same username that was just saved as
                        // the login name.
                        LLoginControl.savePasswordForName(mContext, username, password);

                        //广播消息
                        EventBus.getDefault().post(new DataEvent("update"));

                        //关闭自己
                        finish();
                    }
                });
            }
        });
    }
}
