/*
 * Final step of phone registration: it takes a password for the number handed over by
 * MobileRegFragment, saves it, then logs straight in. A progress dialog covers the save call. On
 * success that dialog is swapped for a second one while login runs with the same number and
 * password. A login failure still closes this screen with a toast asking the user to sign in by
 * hand, and a success also closes LoginActivity.
 */
package com.selvivia.shopping.page.user;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LClearEditText;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class SetPasswordActivity extends BaseActivity {
    private static final String TAG = "SetPasswordActivity";
    /**
     * Stays null unless the intent has a "mobile" extra. The value is forwarded unchanged to both
     * setPassword and login.
     */
    private String mobile;
    private LClearEditText editText;
    private FancyButton fancyButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView() {
        // Although it is bound to et_mobile, this field is read as the new password when the
        // finish button is clicked.
        editText = $(R.id.et_mobile);
        fancyButton = $(R.id.btn_finish);
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("mobile")) {
            mobile = getIntent().getStringExtra("mobile");
        }
    }

    @Override
    public void initEvent() {

        fancyButton.setOnClickListener(v -> {
            String pass = editText.getText().toString();
            if (TextUtils.isEmpty(pass)) {
                LToast.normal("请设置密码");
            } else {
                ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "正在验证...");
                pdc.setPassword(HTTP_TASK_TAG, mobile, pass, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        progressDialog.dismiss();
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String user, int id) {
                        // The first dialog is dismissed before the login dialog is created, so the
                        // two never overlap. The name on the next line is a new local, and the
                        // login callbacks close over that one.
                        progressDialog.dismiss();
                        ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "正在尝试登录...");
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
        $(R.id.ib_titlebar_back).setOnClickListener(v -> finish());
    }

}
