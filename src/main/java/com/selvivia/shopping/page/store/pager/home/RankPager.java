/*
 * Shows up to three ranked goods in fixed slots, each with its image and sales count, and the
 * first with its price. The goods come from a serialized list in the fragment arguments under
 * "goods_list". getSuccessView finds the slot views, and initData fills them and puts the base
 * fragment into its success or empty state. initListener makes each slot open the detail screen
 * for its own item, using mGoodsList as initData left it.
 */
package com.selvivia.shopping.page.store.pager.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selvivia.shopping.R;
import com.selvivia.shopping.base.BaseTpgFragment;
import com.selvivia.shopping.model.GoodsItem;
import com.selvivia.shopping.page.shopping.shoppingUI.GoodsDetailActivity;
import com.selvivia.shopping.page.store.pager.StoreHomePager;

import java.util.List;

public class RankPager extends BaseTpgFragment<StoreHomePager> {

    /**
     * Slots are numbered 1 to 3, and only slot 1 has a price view.
     */
    private ImageView ivLogo1;
    private ImageView ivLogo2;
    private ImageView ivLogo3;
    private TextView tvSaledCount1;
    private TextView tvSaledCount2;
    private TextView tvSaledCount3;
    private TextView tvPrice1;
    private RelativeLayout rlGoods1;
    private RelativeLayout rlGoods2;
    private RelativeLayout rlGoods3;
    private List<GoodsItem> mGoodsList;

    @Override
    public View getSuccessView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tpg_store_home_rank,null,false);
        rlGoods1 = view.findViewById(R.id.rl_goods_1);
        rlGoods2 = view.findViewById(R.id.rl_goods_2);
        rlGoods3 = view.findViewById(R.id.rl_goods_3);
        ivLogo1 = view.findViewById(R.id.iv_logo_1);
        ivLogo2 = view.findViewById(R.id.iv_logo_2);
        ivLogo3 = view.findViewById(R.id.iv_logo_3);
        tvSaledCount1 = view.findViewById(R.id.tv_saled_count_1);
        tvSaledCount2 = view.findViewById(R.id.tv_saled_count_2);
        tvSaledCount3 = view.findViewById(R.id.tv_saled_count_3);
        tvPrice1 = view.findViewById(R.id.tv_price_1);
        return view;
    }

    @Override
    public void initData() {
        ImageView[] ivLogoArr = new ImageView[]{ivLogo1,ivLogo2,ivLogo3};
        TextView[] tvSaleCountArr = new TextView[]{tvSaledCount1,tvSaledCount2,tvSaledCount3};

        // Missing arguments and a missing key both end up as null, which shows the empty state.
        mGoodsList = getArguments() != null ? (List<GoodsItem>) getArguments().getSerializable("goods_list") : null;
        if (mGoodsList == null){
            tpgEmpty();
        }else {
            tpgSuccess();
            // The loop stops at three slots, so a two-item list fills slots 1 and 2 and leaves
            // slot 3 untouched. An empty list still reports success with nothing filled.
            for (int i = 0; i < (mGoodsList.size() > 3 ? 3 : mGoodsList.size()); i++) {
                Glide.with(this)
                        .load(mGoodsList.get(i).goodsImage)
                        .into(ivLogoArr[i]);
                tvSaleCountArr[i].setText("已售"+mGoodsList.get(i).goodsSalenum);
                if (i ==0){
                    tvPrice1.setText("￥"+mGoodsList.get(i).goodsPrice);
                }
            }
        }
    }

    @Override
    public void initListener() {
        View[] vArr = {this.rlGoods1,this.rlGoods2,this.rlGoods3};
        for (int i = 0; i < vArr.length; i++) {
            // Copies i into an effectively final local so that each lambda keeps its own slot
            // index.
            int index = i;
            vArr[i].setOnClickListener(view ->{
                // Slot index 2 with a two-item list gives 3 <= 2, which is false, so the click
                // does nothing.
                if (index+1 <= mGoodsList.size()){
                    GoodsItem goodsItem = mGoodsList.get(index);
                    Intent intent = new Intent(mActivity,GoodsDetailActivity.class);
                    // The goodsId is passed under the extra key "gcId".
                    intent.putExtra("gcId",goodsItem.goodsId);
                    startActivity(intent);
                }
            });
        }

    }
}
