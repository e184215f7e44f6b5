/*
 * Shows one store's profile from the StoreInfo passed in the launching intent, and lets a
 * logged-in user favourite or unfavourite that store. initData fills the header, rating and detail
 * views in a single pass. The favourite click sends a request through pdc; only its success
 * callback changes local state: it flips the flag, adjusts the fan count, refreshes the two
 * affected views and posts the changed store on the default EventBus. The views are looked up in
 * initView, so they must exist before initData and initEvent use them.
 */
package com.selvivia.shopping.page.store;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvivia.shopping.App;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.DataEvent;
import com.selvivia.shopping.model.StoreInfo;
import com.zxl.zlibrary.tool.LToast;
import com.zxl.zlibrary.view.LTitleBarView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class StoreIntroActivity extends BaseActivity {

    private LTitleBarView tbTitle;
    /** 头像 */
    private ImageView ivLogo;
    /** 名称 */
    private TextView tvName;
    /** 类型 */
    private TextView tvType;
    private TextView tvLevel;
    /** 收藏 */
    private TextView tvFavor;
    private TextView tvFans;
    /** 评价概述 */
    private TextView tvPercentDesc;
    private TextView tvPercentService;
    private TextView tvPercentLogistics;
    /** 详细信息 */
    private TextView tvCompany;
    private TextView tvArea;
    private TextView tvDate;
    private TextView tvGoods;
    private TextView tvWorkTime;
    private TextView tvContact;

    /**
     * Holds the store read in initData. It is null when the intent carried no "store" extra. The
     * favourite callback mutates it in place, so later reads see the updated flag and count.
     */
    private StoreInfo mStore;


    @Override
    public int getLayoutId() {
        return R.layout.activity_store_intro;
    }

    @Override
    public void initView() {
        tbTitle = $(R.id.tb_title);

        ivLogo = $(R.id.iv_logo);
        tvName = $(R.id.tv_name);
        tvType = $(R.id.tv_type);
        tvLevel = $(R.id.tv_level);
        tvFavor = $(R.id.tv_favor);
        tvFans = $(R.id.tv_fans);
        tvPercentDesc = $(R.id.tv_percent_desc);
        tvPercentService = $(R.id.tv_percent_service);
        tvPercentLogistics = $(R.id.tv_percent_logistics);
        tvCompany = $(R.id.tv_company);
        tvArea = $(R.id.tv_area);
        tvDate = $(R.id.tv_date);
        tvGoods = $(R.id.tv_goods);
        tvWorkTime = $(R.id.tv_work_time);
        tvContact = $(R.id.tv_contact);
    }

    @Override
    public void initData() {
        // getSerializableExtra returns null when the key is absent, which sends control to the
        // failure toast below and leaves every view unfilled.
        mStore = (StoreInfo)getIntent().getSerializableExtra("store");
        if (mStore!=null){
            Glide.with(this).load(mStore.storeAvatar).into(ivLogo);
            tvName.setText(mStore.storeName);
            tvType.setText("类型："+mStore.scName);
            // The level label is a fixed string and is not taken from the store data.
            tvLevel.setText("普通店铺");
            tvFavor.setText(mStore.isFavorate?"已收藏":"收藏");
            tvFans.setText(mStore.storeCollect+"粉丝");
            // Each rating line joins credit, percentText and percent in that order, separated by
            // single spaces.
            tvPercentDesc.setText(mStore.storeCredit.storeDesccredit.credit+" "+
                    mStore.storeCredit.storeDesccredit.percentText+" "+
                    mStore.storeCredit.storeDesccredit.percent);
            tvPercentService.setText(mStore.storeCredit.storeServicecredit.credit+" "+
                    mStore.storeCredit.storeServicecredit.percentText+" "+
                    mStore.storeCredit.storeServicecredit.percent);
            tvPercentLogistics.setText(mStore.storeCredit.storeDeliverycredit.credit+" "+
                    mStore.storeCredit.storeDeliverycredit.percentText+" "+
                    mStore.storeCredit.storeDeliverycredit.percent);
            tvCompany.setText(mStore.storeCompanyName);
            tvArea.setText(mStore.areaInfo);
            tvDate.setText(mStore.storeTimeText);
            tvGoods.setText(mStore.storeZy);
            tvWorkTime.setText(mStore.storeWorkingtime);
            tvContact.setText(mStore.storePhone);
        }else {
            LToast.normal("店铺信息获取失败");
        }
    }

    @Override
    public void initEvent() {
        tbTitle.setLeftIconOnClickListener(v -> finish());
        tvFavor.setOnClickListener(v -> {
            // Login is checked before the store. A request is sent only when a user is logged in
            // and the store was loaded.
            if (App.mApp.mPdc.mCurrentUser == null) {
                LToast.normal("请先登录");
            } else  if (mStore==null){
                LToast.normal("店铺信息获取失败");
            }else {
                // The favourite flag is passed as it stands before the toggle. Because local state
                // changes only in onResponse, a failed call leaves the button text and fan count
                // untouched.
                pdc.favorStore(this, mStore.storeId, mStore.isFavorate, new HtGenericsCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        LToast.normal("操作失败");
                    }

                    @Override
                    public void onResponse(String o, int id) {
                        mStore.isFavorate = !mStore.isFavorate;
                        // The fan count is stored as a string and an empty value counts as 0. For
                        // example, "12" becomes "13" after favouring and "11" after unfavouring.
                        int fans = TextUtils.isEmpty(mStore.storeCollect) ? 0 : Integer.valueOf(mStore.storeCollect);
                        fans = mStore.isFavorate ? fans + 1 : fans - 1;
                        mStore.storeCollect = fans + "";
                        tvFavor.setText(mStore.isFavorate ? "已收藏" : "收藏");
                        tvFans.setText(mStore.storeCollect + "粉丝");
                        LToast.normal(mStore.isFavorate ? "收藏成功" : "取消成功");
                        // The same mutated StoreInfo instance is posted, so subscribers receive
                        // the new flag and fan count.
                        EventBus.getDefault().post(new DataEvent(mStore));
                    }
                });
            }
        });
    }
}
