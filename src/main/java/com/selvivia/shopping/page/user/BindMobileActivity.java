/*
 * Binds a phone number to the account in two steps. Tapping tvCode sends the number to
 * pdc.sendCode with type "4". On success it starts a countdown, run by handler and runnable, that
 * keeps tvCode locked and shows the seconds left. Tapping the next button sends the number and the
 * typed code to pdc.bindMobile and closes the screen on success. runnable and the click handlers
 * share recLen and tvCode. onDestroy removes any pending countdown step. The title bar's right
 * text opens LoginActivity.
 */
package com.selvivia.shopping.page.user;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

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

/**
 * 绑定手机号
 */
public class BindMobileActivity extends BaseActivity {
    private static final String TAG = "BindMobileActivity";
    private LClearEditText etMobile;
    private LClearEditText etCode;
    private FancyButton fancyButton;
    private TextView tvCode;
    private LTitleBarView titleBarView;

    /**
     * Seconds left in the resend countdown. runnable sets it back to 60 once the countdown ends,
     * so the next send starts from a full minute.
     */
    private int recLen = 60;
    Handler handler = new Handler();
    /**
     * Each run takes one off recLen and posts itself again one second later, for as long as recLen
     * stays at 0 or above. Traced from 60: the first run shows 59 and a later run shows 0. The run
     * after that gets -1, unlocks tvCode, restores 60 and returns without posting again, so tvCode
     * stays locked for about 60 seconds.
     */
    Runnable  runnable = new Runnable(){
        @Override
        public void run() {
            recLen--;
            if (recLen>=0){
                tvCode.setClickable(false);
                tvCode.setFocusable(false);
                tvCode.setText(recLen+"秒后重新发送");
            }else if (recLen<0){
                tvCode.setClickable(true);
                tvCode.setFocusable(true);
                tvCode.setText("获取短信验证码");
                recLen = 60;
                return;
            }

            // Only the branch where recLen >= 0 gets here; the finishing branch returns early and
            // so ends the chain.
            handler.postDelayed(this, 1000);
        }
    };
    @Override
    public int getLayoutId() {
        return R.layout.activity_bing_mobile;
    }

    @Override
    public void initView() {
        this.etMobile = this.$(R.id.et_mobile);
        this.etCode = this.$(R.id.et_code);
        this.fancyButton = this.$(R.id.btn_next);
        this.tvCode = this.$(R.id.tv_code);
        this.titleBarView = this.$(R.id.titleBar);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        this.tvCode.setOnClickListener(v -> {
            String mobile = etMobile.getText().toString();
            // Only emptiness is checked here; the number's format is not.
            if (TextUtils.isEmpty(mobile)){
                LToast.normal("请输入手机号码");
            }else{
                // Code type "4" is sent for binding, while the password recovery screen sends "3"
                // to the same call.
                String type = "4";
                this.pdc.sendCode(HTTP_TASK_TAG, mobile, type, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Any pending step is removed before the new one is posted, so only one
                        // countdown chain runs. recLen is not reset here, so the count carries on
                        // from its current value.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable,0);
                        LToast.normal("手机短信发送成功");
                    }
                });
            }
        });


        this.fancyButton.setOnClickListener(v -> {
            String code = etCode.getText().toString();
            String mobile = etMobile.getText().toString();
            // The phone number is checked before the code, so an empty form shows only the
            // phone-number message.
            if (TextUtils.isEmpty(mobile)){
                LToast.normal("请输入手机号码");
            } else if (TextUtils.isEmpty(code)){
                LToast.normal("请输入验证码");
            }else{
                this.pdc.bindMobile(HTTP_TASK_TAG , mobile , code, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG, e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LToast.normal("绑定成功");
                        // The screen closes only after the server confirms. On an error it stays
                        // open and shows the exception message.
                        BindMobileActivity.this.finish();
                    }
                });
            }


        });

        this.titleBarView.setLeftIconOnClickListener(v -> {
            this.finish();
        });

        //去登陆
        this.titleBarView.setRightTextOnClickListener(v -> {
            // Opens the login screen with a slide transition. This screen stays on the back stack
            // underneath.
            LActivityTool.startActivity(LoginActivity.class);
            LActivityAnimator.PullRightPushLeft(this);
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the callbacks stops a queued countdown step from updating tvCode after the
        // activity has been destroyed.
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }
}
