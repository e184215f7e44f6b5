/*
 * Submits a request to join the circle whose id arrives in the circle_id extra, sending an
 * application reason and a self-introduction through pdc.joinCircle. Both fields must be non-blank
 * after trimming, and the reason is checked first. The success text is shown through onSuccessMsg,
 * while onResponse posts a joinCircle DataEvent and closes the screen; on error the exception
 * message is shown.
 */
package com.selvivia.shopping.page.circle.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 加入圈子页面
 */

public class JoinCircleActivity extends BaseActivity {

    private LTitleBarView tbTitle;
    private EditText etReason;
    private EditText etIntro;
    private TextView tvSubmit;

    /**
     * Id of the target circle from the intent; it is null if the extra is missing, and is passed
     * as it is to the join request.
     */
    private String mCircleId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_join_circle;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
        etReason = $(R.id.et_reason);
        etIntro = $(R.id.et_intro);
        tvSubmit = $(R.id.tv_submit);
    }

    @Override
    public void initData() {
        mCircleId = getIntent().getStringExtra("circle_id");
    }

    @Override
    public void initEvent() {
        // 返回键
        tbTitle.setLeftIconOnClickListener(v -> finish());

        // 提交
        tvSubmit.setOnClickListener(v -> {
            String reason = etReason.getText().toString().trim();
            String intro = etIntro.getText().toString().trim();
            if (TextUtils.isEmpty(reason)){
                LToast.normal("请填写申请理由");
            } else if (TextUtils.isEmpty(intro)){
                LToast.normal("请先自我介绍");
            } else {
                // Unlike the other circle forms, onResponse shows no toast of its own; any success
                // text comes through onSuccessMsg.
                pdc.joinCircle(HTTP_TASK_TAG, mCircleId, reason, intro, new HtGenericsCallback<String>(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(String data, int id) {
                        EventBus.getDefault().post(new DataEvent("joinCircle"));
                        finish();
                    }

                    @Override
                    public void onSuccessMsg(String msg) {
                        LToast.normal(msg);
                    }
                });
            }
        });
    }

}
