/*
 * Records the return shipment for a refund request. The courier list is fetched from the server,
 * the user picks a courier in a popup and types the waybill number, and the confirm button posts
 * the member, return, courier code and waybill number. mDeliverCompanyList and mSelected are
 * shared between the network callbacks and the click handlers. Tapping the courier field before
 * the list has arrived requests it again rather than opening the popup. After a successful post, a
 * "refundGoodsListUpdate" event goes out on the default EventBus and the screen closes.
 */
package com.selvivia.shopping.page.order;

import android.widget.EditText;
import android.widget.TextView;

import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.DeliverCompany;
import com.selvivia.shopping.view.DeliverSelectorPop;
import com.zxl.zlibrary.http.OkHttpUtils;
import com.zxl.zlibrary.tool.LEmptyTool;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.tool.LUrlControl;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DeliverGoodsActivity extends BaseActivity {
    private static final String TAG = "DeliverGoodsActivity";
    private  LTitleBarView titleBarView;
    private TextView tvCompany;
    private EditText etDeliver;
    private   FancyButton  fbOk;
    private String refundGoodsId;
    /**
     * Null until the courier request succeeds, and replaced whole by each response.
     */
    private List<DeliverCompany> mDeliverCompanyList;
    /**
     * Set only by the popup's selection listener. Its eCode is sent as express_id.
     */
    private DeliverCompany mSelected;

    @Override
    public int getLayoutId() {
        return R.layout.activity_deliver_goods;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        tvCompany = $(R.id.tv_company);
        etDeliver = $(R.id.et_deliver);
        fbOk = $(R.id.fb_ok);

        // Return id from the launching intent, sent later as return_id.
        refundGoodsId = getIntent().getStringExtra("id");

    }

    @Override
    public void initData() {


        // Also called from the courier field's click handler, so each call issues a fresh request.
        OkHttpUtils.get()
                .url(LUrlControl.url("api/Returns/getExpressList"))
                .tag(this)
                .build()
                .execute(new HtGenericsCallback<List<DeliverCompany>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On error the list keeps its previous value, possibly null, which the
                        // courier click handler treats as empty.
                        LogTool.e(TAG,e);
                    }

                    @Override
                    public void onResponse(List<DeliverCompany> deliverCompanyList, int id) {
                        mDeliverCompanyList = deliverCompanyList;
                    }
                });

    }

    @Override
    public void initEvent() {
        tvCompany.setOnClickListener(v -> {
            if (LEmptyTool.isEmpty(mDeliverCompanyList)){
                LToast.normal("数据出错了，请重试");
                // Requests the list again but does not open the popup, so the user must tap again
                // once it has arrived.
                initData();
            }else {
                DeliverSelectorPop pop = new DeliverSelectorPop(this, $(R.id.ll_root), "请选择", mDeliverCompanyList, "");
                pop.setOnSelectedListener(deliverCompany -> {
                   // The label shows the company's toString, and the same object is kept for the
                   // submit request.
                   tvCompany.setText(deliverCompany.toString());
                   mSelected = deliverCompany;
                });
                pop.toggle();
            }
        });


        fbOk.setOnClickListener(v -> {
            if (LEmptyTool.isEmpty(mSelected)){
                LToast.normal("请选择物流公司");
            }else if (etDeliver.getText().length()<6){
                LToast.normal("请输入正确订单号");

            }else {

                String invoiceNo = etDeliver.getText().toString();
                if (LEmptyTool.isEmpty(invoiceNo)){
                    LToast.normal("请填写物流单号");
                }else {

                    OkHttpUtils.post()
                            .url(LUrlControl.url("api/Returns/ship_post"))
                            .tag(this)
                            .addParams("member_id",pdc.mCurrentUser==null?"":pdc.mCurrentUser.memberId)
                            .addParams("return_id",refundGoodsId)
                            .addParams("express_id",mSelected.eCode)
                            .addParams("invoice_no",invoiceNo)
                            .build()
                            .execute(new HtGenericsCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogTool.e(TAG,e);
                                    LToast.normal(e.getMessage());
                                }

                                @Override
                                public void onResponse(Object o, int id) {
                                    // Tells EventBus subscribers to the "refundGoodsListUpdate"
                                    // event that the refund list changed. It is posted before
                                    // finish() closes the screen.
                                    EventBus.getDefault().post(new DataEvent("refundGoodsListUpdate"));
                                    LToast.normal("发货成功");
                                    finish();
                                }
                            });

                }
            }
        });

        // The back icon closes the screen without submitting, and any selection is discarded.
        titleBarView.setLeftIconOnClickListener(v->finish());
    }

}
