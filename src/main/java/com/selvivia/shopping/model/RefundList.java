/*
 * Maps one refund summary from a list JSON, with its goods under goods_list as nested
 * GoodsListBean entries.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class RefundList extends BaseModel {

    @JSONField(name = "refund_id")
    public String refundId;
    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "order_sn")
    public String orderSn;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    /**
     * Amount kept as text; parse it before summing refunds.
     */
    @JSONField(name = "refund_amount")
    public String refundAmount;
    @JSONField(name = "add_time")
    public String addTime;
    @JSONField(name = "admin_state")
    public String adminState;
    @JSONField(name = "seller_state")
    public String sellerState;
    /**
     * Paired with seller_state above; each is bound from its own key.
     */
    @JSONField(name = "seller_state_v")
    public String sellerStateV;
    @JSONField(name = "refund_sn")
    public String refundSn;
    @JSONField(name = "goods_list")
    public List<GoodsListBean> goodsList;
    /**
     * Paired with admin_state; both are strings read from separate keys.
     */
    @JSONField(name = "admin_state_v")
    public String adminStateV;

    /**
     * Yet another GoodsListBean; qualify it as RefundList.GoodsListBean, and note it has no price
     * or quantity keys.
     */
    public static class GoodsListBean {

        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
        @JSONField(name = "goods_img_360")
        public String goodsImg360;
    }
}
