/*
 * Shows the goods of one special topic in a two-column grid, keyed by the "special" extra sent
 * from the special-sale list. The reply replaces the contents of goodsItems, which the adapter
 * shows directly. The first item's specialTitle becomes the page title when it is non-empty.
 * Request errors are only logged, and tapping a goods item opens its detail page.
 */
package com.selvivia.shopping.page.home.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseActivity;
import com.selvivia.shopping.callback.HtGenericsCallback;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.view.RvDivider;
import com.zxl.zlibrary.tool.LActivityTool;
import com.zxl.zlibrary.tool.LTool;
import com.zxl.zlibrary.tool.LogTool;
import com.zxl.zlibrary.view.LTitleBarView;
import com.zxl.zlibrary.view.statusview.LStatusView;
import com.zxl.zxlapplibrary.GlideApp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 一键购买  - 从专题购列表跳转过来的
 */
public class OneKeyBuyActivity extends BaseActivity {
    private static final String TAG = "OneKeyBuyActivity";

    private LTitleBarView titleBarView;
    private LStatusView statusView;
    private RecyclerView recyclerView;
    private RvAdapter rvAdapter;

    // 跳转携带的参数
    private String special ;
    private String title ;
    /**
     * Backing list handed to the adapter in initView; replies change it in place so the adapter
     * keeps seeing it.
     */
    private List<GoodsItem> goodsItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_onekey_buy;
    }

    @Override
    public void initView() {
        titleBarView = $(R.id.titleBar);
        statusView = $(R.id.statusView);
        recyclerView = $(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(OneKeyBuyActivity.this,2));
        rvAdapter = new RvAdapter(goodsItems);
        recyclerView.setAdapter(rvAdapter);
        // A 4 dp divider in the app background colour spaces the grid cells.
        recyclerView.addItemDecoration(new RvDivider.Builder(LTool.getContext()).widthDp(4f).color(getResources().getColor(R.color.colorAppBg)).build());
        rvAdapter.setOnItemClickListener((adapter, view, position) -> {
            GoodsItem goodsItem = adapter.getItem(position);
            if (goodsItem!=null){
                Bundle bundle = new Bundle();
                // The detail page receives the goods id under the key "gcId".
                bundle.putString("gcId",goodsItem.goodsId);
                LActivityTool.startActivity(bundle, GoodsDetailActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        // Without the extra, special stays null and is still sent with the request.
        if (getIntent().hasExtra("special")){
            special = getIntent().getStringExtra("special");
        }
        //一键购买
        pdc.specialGoods(HTTP_TASK_TAG, special, new HtGenericsCallback<List<GoodsItem>>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogTool.e(TAG,e);
            }

            @Override
            public void onResponse(List<GoodsItem> gis, int id) {
                goodsItems.clear();
                goodsItems.addAll(gis);
                rvAdapter.notifyDataSetChanged();
                // An empty reply leaves the current title as it is; the title is only taken when
                // at least one item exists.
                if (goodsItems.isEmpty()) {
                    return;
                }
                title  = goodsItems.get(0).specialTitle;
                if (!TextUtils.isEmpty(title)){
                    titleBarView.setTitle(title);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        titleBarView.setLeftIconOnClickListener(v -> finish());
    }

    private class RvAdapter extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

        public RvAdapter(@Nullable List<GoodsItem> data) {
            super(R.layout.item_onkeybuy_goods, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GoodsItem item) {
            helper.setText(R.id.tv_name,item.goodsName);
            // Any promotion type other than "0" shows the promotion price in the main price slot
            // and the market price in the second one. Type "0" puts the market price in the main
            // slot and hides the second.
            if (!"0".equals(item.goodsPromotionType)){
                helper.setText(R.id.tv_flash_price,"推广价￥"+item.goodsPromotionPrice);
                helper.setText(R.id.tv_price,"市场价￥"+item.goodsPrice);
                // Visibility is set in both branches because rows are recycled, and a row reused
                // from the other case would otherwise keep the wrong state.
                helper.getView(R.id.tv_price).setVisibility(View.VISIBLE);
            }else {
                helper.setText(R.id.tv_flash_price,"市场价￥"+item.goodsPrice);
                helper.getView(R.id.tv_price).setVisibility(View.GONE);
            }
            GlideApp.with(mContext).load(item.goodsImage).into((ImageView) helper.getView(R.id.iv_img));
        }
    }

}
