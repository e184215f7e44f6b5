/*
 * Collects a name, introduction and application reason for a new circle and submits them through
 * pdc.createCircle. On success the returned Circle's id is passed as the circle_id extra to
 * CircleActivity, a createCircle DataEvent is posted, and this screen finishes. On error the
 * exception message is shown and the form stays open.
 */
package com.selvivia.shopping.page.circle.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.Circle;
import com.selvivia.shopping.model.DataEvent;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建圈子页
 */

public class CreateCircleActivity extends BaseActivity {

    private LTitleBarView tbTitle;
    private EditText etName;
    private EditText etIntro;
    private EditText etReason;
    private TextView tvSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_create_circle;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);
        etName = $(R.id.et_name);
        etIntro = $(R.id.et_intro);
        etReason = $(R.id.et_reason);
        tvSubmit = $(R.id.tv_submit);
    }

    /**
     * Nothing is loaded here: the form starts empty and needs no intent extras.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        // 返回
        tbTitle.setLeftIconOnClickListener(v -> finish());

        // 提交
        tvSubmit.setOnClickListener(v -> {
            // Inputs are trimmed, so text that is only whitespace fails the check; the first empty
            // field, in the order name, introduction, reason, stops the submit with its own toast.
            String name = etName.getText().toString().trim();
            String intro = etIntro.getText().toString().trim();
            String reason = etReason.getText().toString().trim();
            if (TextUtils.isEmpty(name)){
                LToast.normal("圈子名称不能为空");
            } else if (TextUtils.isEmpty(intro)){
                LToast.normal("圈子简介不能为空");
            } else if (TextUtils.isEmpty(reason)){
                LToast.normal("申请理由不能为空");
            } else {
                pdc.createCircle(HTTP_TASK_TAG, name, intro, reason, new HtGenericsCallback<Circle>(){
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(Circle data, int id) {
                        LToast.normal("创建成功");
                        // 进入圈子详情页
                        Bundle arg = new Bundle();
                        // The id comes from the Circle returned by the create call and uses the
                        // same circle_id extra key that the other circle screens read in initData.
                        arg.putString("circle_id", data.circleId);
                        // The new screen is started before finish, so pressing back from the new
                        // circle does not return to this form.
                        LActivityTool.startActivity(arg, CircleActivity.class);
                        // 发送创建圈子事件
                        EventBus.getDefault().post(new DataEvent("createCircle"));
                        // 结束
                        finish();
                    }
                });
            }
        });
    }



}
