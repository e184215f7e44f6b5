/*
 * Lets a user choose a new password for the phone number passed in under the "mobile" extra, then
 * signs in with it. Clicking the finish button sends the reset request. Only when that succeeds
 * does a login call run with the same number and password, under a progress dialog. Either login
 * outcome closes this screen, and a successful one also closes LoginActivity.
 */
package com.selvivia.shopping.page.user;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.zxl.zlibrary.tool.LActivityAnimator;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class ResetPassActivity extends BaseActivity {

    private static final String TAG = "ResetPassActivity";
    private LTitleBarView titleBarView;
    private FancyButton fancyButton;
    private LClearEditText clearEditText;
    /**
     * Read once in initData from the "mobile" extra. It is null if the launching intent carried
     * none, and it is passed as is to both network calls.
     */
    private String mobile;

    @Override
    public int getLayoutId() {
        return R.layout.activity_reset_pass;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        fancyButton = $(R.id.btn_finish);
        clearEditText = $(R.id.et_password);

    }

    @Override
    public void initData() {
        mobile = getIntent().getStringExtra("mobile");
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
        // The right title text opens LoginActivity with a slide animation and then closes this
        // screen, so pressing back does not return here.
        titleBarView.setRightTextOnClickListener(v -> {
            LActivityTool.startActivity(LoginActivity.class);
            LActivityAnimator.PullRightPushLeft(this);
            finish();
        });

        fancyButton.setOnClickListener(v -> {
            String pass = clearEditText.getText().toString();
            // An empty field only shows a toast. Any non-empty text is sent with no length rule.
            if (TextUtils.isEmpty(pass)) {
                LToast.normal("请设置密码");
            } else {
                pdc.resetPass(HTTP_TASK_TAG, mobile, pass, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "正在尝试登录...");
                        // The reset has already succeeded at this point, so a failed login still
                        // finishes the screen and asks the user to log in by hand rather than
                        // retrying the reset.
                        pdc.login(HTTP_TASK_TAG, mobile, pass, pdc.new LoginCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                progressDialog.dismiss();
                                LToast.normal("登录出错，请手动登录");
                                finish();
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                progressDialog.dismiss();
                                LActivityTool.finishActivity(LoginActivity.class);
                                finish();
                            }
                        });
                    }
                });
            }
        });

    }

}
