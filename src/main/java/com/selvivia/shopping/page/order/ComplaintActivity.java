/*
 * Lets the user file a consultation against an order. The order id from the launching intent is
 * shown, and the consultation types are fetched from the server into a dropdown. The submit button
 * sends the selected type's mctId with the typed text, and the screen closes on success.
 * complaintTypes is shared between the network callback and the click handler. The handler refuses
 * to submit while that list is empty, and it uses the spinner's selected index to read from the
 * same list, so both must stay in the same order.
 */
package com.selvivia.shopping.page.order;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.ComplaintType;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LUrlControl;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LClearEditText;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;

public class ComplaintActivity extends BaseActivity  {
    private static final String TAG = "ComplaintActivity";
    private  LTitleBarView titleBarView;
    private TextView tvOrderId;
    private NiceSpinner niceSpinner;
    private  LClearEditText etContent;
    private   FancyButton  fbSb;
    private String orderId;
    /**
     * Filled only by the response in initNet and refilled in place, so the spinner's data source
     * and this list hold the same items in the same order.
     */
    private List<ComplaintType> complaintTypes=new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_complaint;
    }

    @Override
    public void initView() {
        tvOrderId = $(R.id.tv_order_id);
        //初始化下拉框
        niceSpinner = $(R.id.niceSpinner);
        etContent = $(R.id.et_content);
        fbSb = $(R.id.fb_sb);
        titleBarView = $(R.id.titleBar);


    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData() {
        orderId = getIntent().getStringExtra("id");
        // tvOrderId is assigned in initView, so that method must already have run.
        tvOrderId.setText("订单编号："+orderId);
        //网络请求获取投诉类型
        initNet();

    }

    private void initNet() {
        OkHttpUtils.get().url(LUrlControl.url("api/Mallconsult/mall_consult_form"))
                .tag(HTTP_TASK_TAG)
                .build()
                .execute(new HtGenericsCallback<List<ComplaintType>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the list stays empty and the spinner unfilled, so the submit
                        // handler shows the retry message instead of sending anything.
                        LogTool.e(TAG, e);
                    }

                    @Override
                    public void onResponse(List<ComplaintType> cts, int id) {
                        // Clearing before addAll keeps a repeated request from duplicating the
                        // types.
                        complaintTypes.clear();
                        complaintTypes.addAll(cts);
                        // populating NiceSpinner by calling attachDataSource method
                        niceSpinner.attachDataSource(complaintTypes);
                    }
                });
    }

    @Override
    public void initEvent() {
        fbSb.setOnClickListener(v -> {
            String content = etContent.getText().toString();
            if (LEmptyTool.isEmpty(content)){
                LToast.normal("咨询内容不能为空");
            }else if(LEmptyTool.isEmpty(complaintTypes)){
                LToast.normal("咨询类型出错了，稍后重试！");
            }else {
                // The spinner was given complaintTypes itself, so its selected index maps straight
                // to an entry here: index 2 picks the third fetched type.
                ComplaintType type = complaintTypes.get(niceSpinner.getSelectedIndex());
                pdc.submitComplaint(HTTP_TASK_TAG,type.mctId,content, new HtGenericsCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogTool.e(TAG,e);
                        LToast.normal(e.getMessage());
                    }

                    @Override
                    public void onResponse(Object o, int id) {
                        // The activity closes only on success, so after an error the typed text is
                        // still there for another attempt, and the error message is shown as a
                        // toast.
                        LToast.normal("提交成功");
                        finish();
                    }
                });
            }
        });
        titleBarView.setLeftIconOnClickListener(v->finish());
    }

}
