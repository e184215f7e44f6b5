/*
 * Screen for sending free-text feedback. Tapping submit reads the text field and shows a toast
 * when it is empty. Otherwise it opens a modal progress dialog while pdc.feedback sends the text,
 * and closes the screen only when the send succeeds. The title bar's left icon also closes the
 * screen.
 */
package com.selvivia.shopping.page.mine.activity;

import android.app.ProgressDialog;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class FbActivity extends BaseActivity{
    private static final String TAG = "FbActivity";
    private LTitleBarView titleBarView;
    private LClearEditText clearEditText;
    private FancyButton fancyButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_fb;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        clearEditText = $(R.id.et_fb);
        fancyButton = $(R.id.fb_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        fancyButton.setOnClickListener(v -> {
            String content = clearEditText.getText().toString();
            // Nothing is sent when the text is empty. The dialog is only created in the else
            // branch, so the empty case leaves no dialog to dismiss.
            if (LEmptyTool.isEmpty(content)){
                LToast.normal("请输入反馈内容");
            } else {
                // The final false makes the dialog non-cancelable, so the user can't dismiss it
                // and submit again while the request is running. Each callback below must dismiss
                // it.
                ProgressDialog progressDialog = ProgressDialog.show(FbActivity.this, "", "提交中...",false);
                pdc.feedback(HTTP_TASK_TAG, content, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG,e);
                        progressDialog.dismiss();
                        // On failure the screen stays open with the typed text so the user can
                        // retry, and the exception message is shown as it is.
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LToast.normal("提交成功");
                        progressDialog.dismiss();
                        finish();
                    }
                });

            }

        });


        titleBarView.setLeftIconOnClickListener(v -> {
            finish();
        });
    }
}
