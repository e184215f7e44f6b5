/*
 * Registers an account from a username, password, repeated password and email, then logs in with
 * the new credentials. The register button runs local checks in a fixed order and stops at the
 * first failure with a toast. Only when all of them pass does it call pdc.reg under a progress
 * dialog. A successful registration chains into pdc.login, and the hosting activity is finished
 * whatever that login returns; a successful login also closes LoginActivity. The two text links
 * open the agreement and privacy pages.
 */
package com.selvivia.shopping.page.user.fragment;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.User;
import com.selvivia.shopping.page.user.AgreementActivity;
import com.selvivia.shopping.page.user.LoginActivity;
import com.selvivia.shopping.page.user.PrivacyActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LCheckBox;
import com.zxl.zlibrary.view.LClearEditText;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class GeneralRegFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GeneralRegFragment";
    private LCheckBox checkBox;
    private LClearEditText username, password, repassword, email;
    private FancyButton fancyButton;
    private TextView tvUserAgreement;
    private TextView tvUserPrivacy;

    /**
     * A plain factory with no arguments. Nothing is put in a Bundle, so the fragment needs no
     * extras.
     */
    public static BaseFragment newInstance() {

        GeneralRegFragment fragment = new GeneralRegFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_general_reg;
    }

    @Override
    public void initView() {
        // The status view is switched to its content state at once because this form loads nothing
        // from the network; initData and initNet are empty.
        statusView.onSuccessView();
        password = $(R.id.cet_password);
        repassword = $(R.id.cet_repassword);
        username = $(R.id.cet_username);
        email = $(R.id.cet_email);
        checkBox = $(R.id.scb);
        fancyButton = $(R.id.fb_reg);
        tvUserAgreement = $(R.id.tv_user_agreement);
        tvUserPrivacy = $(R.id.tv_user_privacy);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // All three clickable views share this fragment's onClick, which dispatches on the view
        // id.
        fancyButton.setOnClickListener(this);
        tvUserAgreement.setOnClickListener(this);
        tvUserPrivacy.setOnClickListener(this);
    }

    @Override
    public void initNet() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_reg:
                String user = username.getText().toString();
                String pass = password.getText().toString();
                String rePass = repassword.getText().toString();
                String em = email.getText().toString();
                // Each check uses break to leave the switch, so later checks and the request are
                // skipped. Lengths are char counts: "abc12" (5 chars) and a 21-char name both
                // fail, while anything from 6 to 20 chars passes.
                if (user.length() < 6 || user.length() > 20) {
                    LToast.normal("用户名必须在6-20位之间");
                    break;
                }

                if (pass.length() < 6 || pass.length() > 20) {
                    LToast.normal("密码必须在6-20位之间");
                    break;
                }

                // The passwords are compared only after the length check, so the mismatch message
                // appears only for passwords already 6-20 long. The email field has no check and
                // is sent as typed.
                if (!pass.equals(rePass)) {
                    LToast.normal("两次密码不一致");
                    break;
                }

                if (!checkBox.isChecked()) {
                    LToast.normal("请同意用户注册协议");
                    break;
                }
                ProgressDialog progressDialog = ProgressDialog.show(getContext(), "请稍候", "注册中...");
                pdc.reg(HTTP_TASK_TAG, user, pass, em, new HtGenericsCallback<User>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(User response, int id) {
                        progressDialog.dismiss();
                        LToast.normal("注册成功");
                        // A new dialog replaces the register dialog, which was dismissed just
                        // above. user and pass are the same values that were just registered.
                        ProgressDialog progressDialog = ProgressDialog.show(getContext(), "", "正在尝试登录...");
                        pdc.login(HTTP_TASK_TAG, user, pass, pdc.new LoginCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                LogTool.e(TAG, e);
                                progressDialog.dismiss();
                                LToast.normal("登录出错，请手动登录");
                                // Registration has already succeeded, so the form is closed even
                                // if login fails, leaving the user to sign in by hand.
                                getActivity().finish();
                            }

                            @Override
                            public void onResponse(Object response, int id) {
                                progressDialog.dismiss();
                                LActivityTool.finishActivity(LoginActivity.class);
                                getActivity().finish();
                            }
                        });
                    }
                });
                break;

            case R.id.tv_user_agreement:
                LActivityTool.startActivity(AgreementActivity.class);
                break;
            case R.id.tv_user_privacy:
                LActivityTool.startActivity(PrivacyActivity.class);
                break;
        }
    }
}
