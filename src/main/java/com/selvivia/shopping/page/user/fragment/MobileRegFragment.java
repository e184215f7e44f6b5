/*
 * First step of phone registration: it sends an SMS code to an 11-digit number, checks that code
 * with the server, then hands the number to SetPasswordActivity. A successful send starts a
 * countdown on the code link that disables the link and shows the seconds left. The countdown is
 * driven by a Handler that reposts one Runnable each second. The next button checks for a number,
 * a code and the ticked agreement box before calling pdc.registMobile. On success the number goes
 * to SetPasswordActivity in the "mobile" extra and the hosting activity closes.
 */
package com.selvivia.shopping.page.user.fragment;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.page.user.AgreementActivity;
import com.selvivia.shopping.page.user.PrivacyActivity;
import com.selvivia.shopping.page.user.SetPasswordActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LCheckBox;
import com.zxl.zlibrary.view.LClearEditText;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class MobileRegFragment extends BaseFragment {

    private static final String TAG = "MobileRegFragment";

    private LClearEditText etMobile, etCode;
    private TextView tvUserAgreement;
    private TextView tvUserPrivacy;
    private LCheckBox checkBox;
    private FancyButton fancyButton;
    private TextView tvCode;
    /**
     * Seconds left in the resend countdown. The runnable counts it down and sets it back to 60
     * when the countdown ends.
     */
    private int recLen = 60;

    public static BaseFragment newInstance() {

        MobileRegFragment fragment = new MobileRegFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mobile_reg;
    }

    @Override
    public void initView() {
        statusView.onSuccessView();
        etMobile = $(R.id.et_mobile);
        etCode = $(R.id.et_code);
        tvUserAgreement = $(R.id.tv_user_agreement);
        tvUserPrivacy = $(R.id.tv_user_privacy);
        checkBox = $(R.id.scb);
        fancyButton = $(R.id.btn_next);
        tvCode = $(R.id.tv_code);
    }

    @Override
    public void initData() {


    }

    @Override
    public void initEvent() {

        tvCode.setOnClickListener(v -> {
            String mobile = etMobile.getText().toString();
            // Only emptiness and length are checked, so any 11 characters are accepted.
            if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
                pdc.sendCode(HTTP_TASK_TAG, mobile, "1", new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Removing any pending tick before posting keeps a single countdown chain.
                        // recLen is not reset here, so a restart continues from its current value.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, 0);//每隔1s执行
                        LToast.normal("手机短信发送成功");
                    }
                });
            } else {
                LToast.normal("手机号码不正确");
            }
        });

        fancyButton.setOnClickListener(v -> {
            String code = etCode.getText().toString();
            String mobile = etMobile.getText().toString();
            // Unlike the send button, this only checks that the number is non-empty.
            if (TextUtils.isEmpty(mobile)) {
                LToast.normal("请输入手机号码");
            } else if (TextUtils.isEmpty(code)) {
                LToast.normal("请输入验证码");
            } else if (!checkBox.isChecked()) {
                LToast.normal("请勾选用户协议");
            } else {
                pdc.registMobile(HTTP_TASK_TAG, mobile, code, "1", new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Intent intent = new Intent(getContext(), SetPasswordActivity.class);
                        intent.putExtra("mobile", mobile);
                        LActivityTool.startActivity(intent);
                        getActivity().finish();
                    }
                });
            }
        });

        tvUserAgreement.setOnClickListener(v -> LActivityTool.startActivity(AgreementActivity.class));

        tvUserPrivacy.setOnClickListener(v -> LActivityTool.startActivity(PrivacyActivity.class));

    }

    @Override
    public void initNet() {

    }


    /**
     * It is created with no Looper argument, so it uses the looper of the thread that builds the
     * fragment, and the runnable runs on that thread to update tvCode.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            recLen--;
            // Worked through: the first tick turns 60 into 59 and shows it, and later ticks keep
            // counting down to 0. The tick after that sees -1, re-enables the link, resets to 60
            // and returns without reposting. That ends the chain about 60 seconds after the first
            // tick.
            if (recLen >= 0) {
                tvCode.setClickable(false);
                tvCode.setFocusable(false);
                tvCode.setText(recLen + "秒后重新发送");
            } else if (recLen < 0) {
                tvCode.setClickable(true);
                tvCode.setFocusable(true);
                tvCode.setText("获取短信验证码");
                recLen = 60;
                return;
            }
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the countdown cannot touch tvCode after the fragment is
        // destroyed.
        handler.removeCallbacks(runnable);
    }
}
