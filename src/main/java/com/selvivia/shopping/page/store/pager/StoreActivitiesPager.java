/*
 * Shows a store's promotions: initData asks for the store's activities once, using the store_id
 * argument, and the callback fills a header and a gift list for the single mansong promotion and a
 * second list for the xianshi entries. Each list has its own BaseQuickAdapter subclass whose
 * convert binds one row, and tapping a row in either list opens GoodsListActivity with a store id.
 * The callback writes straight into the views looked up in getSuccessView, so that lookup has to
 * happen before the response arrives.
 */
package com.selvivia.shopping.page.store.pager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GiftItem;
import com.selvivia.shopping.model.StoreAct;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsListActivity;
import com.selvivia.shopping.page.store.StoreActivity;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class StoreActivitiesPager extends BaseTpgFragment<StoreActivity> {

    private LinearLayout llMansong;
    private TextView tvActTitle;
    private TextView tvActTime;
    private RecyclerView rvMansong;
    private RecyclerView rvXianshi;
    private String mStoreId;
    private MansongAdapter mansongAdapter;
    private XianshiAdapter xianshiAdapter;
    private final List<StoreAct> mActList= new ArrayList<>();

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.tpg_store_activities, null, false);
        rvMansong = mView.findViewById(R.id.rv_mansong);
        rvXianshi = mView.findViewById(R.id.rv_xianshi);
        tvActTitle = mView.findViewById(R.id.tv_act_title);
        tvActTime = mView.findViewById(R.id.tv_act_time);
        llMansong = mView.findViewById(R.id.ll_mansong);

        rvMansong.setLayoutManager(new LinearLayoutManager(mActivity));
        rvXianshi.setLayoutManager(new LinearLayoutManager(mActivity));

        return mView;
    }

    @Override
    public void initData() {
        // Without arguments the id becomes an empty string rather than null, so the request is
        // still made, with an empty id.
        mStoreId = getArguments() != null ? getArguments().getString("store_id") : "";
        pdc.loadActivitiesOfStore(this,mStoreId,new HtGenericsCallback<StoreAct>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Any request failure calls tpgEmpty instead of showing partial content.
                e.printStackTrace();
                tpgEmpty();
            }

            @Override
            public void onResponse(final StoreAct storeActs, int id) {
                // A null body leaves the page as it was, since neither tpgSuccess nor tpgEmpty is
                // called.
                if( storeActs !=null){
                    tpgSuccess();
                    // With no mansong promotion its whole block, header and gift list, is hidden;
                    // otherwise the header text comes from the promotion and its giftList feeds
                    // the adapter.
                    if(storeActs.mansong!=null){
                        tvActTitle.setText(storeActs.mansong.mansongName);
                        tvActTime.setText("活动时间："+storeActs.mansong.startTimeText+"至"+storeActs.mansong.endTimeText);
                        mansongAdapter = new MansongAdapter(storeActs.mansong.giftList);
                        rvMansong.setAdapter(mansongAdapter);
                        if(mansongAdapter!=null){
                            mansongAdapter.setOnItemClickListener((adapter, view, position) -> {
                                // Every gift row leads to the same store: the promotion's own
                                // storeId, not anything on the tapped gift.
                                String storeId = storeActs.mansong.storeId;
                                Bundle arg=new Bundle();
                                arg.putString("store_id",storeId);
                                LActivityTool.startActivity(arg, GoodsListActivity.class);
                            });
                        }else{
                            mansongAdapter.notifyDataSetChanged();
                        }
                    }else{
                        llMansong.setVisibility(View.GONE);
                    }

                    // A null or empty xianshi list leaves rvXianshi with no adapter, so it shows
                    // no rows; that section is not hidden here.
                    if(storeActs.xianshiList !=null && storeActs.xianshiList.size()>0){
                        xianshiAdapter = new XianshiAdapter(storeActs.xianshiList);
                        rvXianshi.setAdapter(xianshiAdapter);
                        if(xianshiAdapter!=null){
                            xianshiAdapter.setOnItemClickListener((adapter, view, position) -> {
                                // Here the store id comes from the tapped entry, looked up by
                                // position in the same list the adapter was built from.
                                String storeId = storeActs.xianshiList.get(position).storeId;
                                Bundle arg=new Bundle();
                                arg.putString("store_id",storeId);
                                LActivityTool.startActivity(arg, GoodsListActivity.class);
                            });
                        }else{
                            xianshiAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * One row per xianshi entry in item_store_activities_rv: its name, a time range built like the
     * mansong header (label, start text, separator, end text), and a line built around the entry's
     * lowerLimit.
     */
    private class XianshiAdapter extends BaseQuickAdapter<StoreAct.XianshiItem,BaseViewHolder> {

        public XianshiAdapter(@Nullable List<StoreAct.XianshiItem> data) {
            super(R.layout.item_store_activities_rv, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, StoreAct.XianshiItem item) {
            helper.setText(R.id.tv_act_title, item.xianshiName);
            helper.setText(R.id.tv_act_time, "活动时间："+item.startTimeText+"至"+item.endTimeText);
            helper.setText(R.id.tv_act_limit, "单件活动商品满"+item.lowerLimit+"件即可享受折扣价");
        }
    }


    /**
     * Binds each GiftItem into item_promotion_info: the price text, an optional discount block and
     * an optional gift picture that links to the goods detail screen.
     */
    private class MansongAdapter extends BaseQuickAdapter<GiftItem,BaseViewHolder>{

        public MansongAdapter(List<GiftItem> giftList) {
            super(R.layout.item_promotion_info,giftList);
        }

        @Override
        protected void convert(BaseViewHolder helper, final GiftItem item) {
            helper.setText(R.id.tv_purchase,item.price);
            ImageView imageView = helper.getView(R.id.iv_gift);
            LinearLayout llMoney = helper.getView(R.id.ll_money);
            LinearLayout llGift = helper.getView(R.id.ll_gift);

            // All seven text views are set to white on every bind, overriding whatever colours the
            // row layout gives them.
            helper.setTextColor(R.id.tv_a, Color.WHITE);
            helper.setTextColor(R.id.tv_b,Color.WHITE);
            helper.setTextColor(R.id.tv_c,Color.WHITE);
            helper.setTextColor(R.id.tv_d,Color.WHITE);
            helper.setTextColor(R.id.tv_e,Color.WHITE);
            helper.setTextColor(R.id.tv_reduce,Color.WHITE);
            helper.setTextColor(R.id.tv_purchase,Color.WHITE);
            // Visibility is set in both branches because rows are recycled; a row reused from an
            // item that had a picture must hide the gift block again.
            if(!TextUtils.isEmpty(item.goodsImageUrl)){
                llGift.setVisibility(View.VISIBLE);
                GlideApp.with(getContext())
                        .load(item.goodsImageUrl)
                        .into(imageView);
                // The listener is set on each bind that shows a picture, tying the image to the
                // current item's goodsId, which is passed as the gcId extra.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), GoodsDetailActivity.class);
                        intent.putExtra("gcId",item.goodsId);
                        startActivity(intent);
                    }
                });
            }else{
                llGift.setVisibility(View.GONE);
            }
            // The discount block shows unless discount is exactly the string "0"; null or any
            // other text, such as "0.00", still shows it with that text.
            if(!"0".equals(item.discount)){
                llMoney.setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_reduce,item.discount);
            }else{
                llMoney.setVisibility(View.GONE);
            }

        }
    }

}
