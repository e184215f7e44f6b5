/*
 * Maps one refund entry of a refund list JSON, with the affected goods under goods_list. The
 * comment below shows a sample payload, but only some of its keys have fields, and every bound
 * value, amounts and times included, is held as a string.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

/**
 * Sample keys without a field here, such as refund_type, buyer_id and store_state, are not bound.
 */
public class RefundGoods extends BaseModel {

    /**
     * refund_id : 0
     * refund_sn : 18030165856636
     * order_id : 4
     * store_id : 2
     * store_name : 自营店铺
     * goods_id : 0
     * buyer_id : 0
     * refund_amount : 4.00
     * refund_type : 1
     * return_type : 2
     * buyer_message :
     * add_time : 1522279853
     * admin_time : 0
     * store_state : 11
     * admin_state : 1
     * store_state_v : 仅退款
     * admin_state_v : 申请中
     * ship_state : 1
     * predeposit_status : 0
     * delay_state : 0
     * order_sn : 18030165856630
     * goods_list : [{"goods_id":"88","goods_name":"测试商品","goods_img_360":"152","goods_spec":" 电池容量：3500mAh 内存：0GB"}]
     * goods_state_v : 买家未收到货
     * seller_state_v : 卖家同意
     * goods_num : 1
     */

    @JSONField(name = "refund_id")
    public String refundId;
    @JSONField(name = "refund_sn")
    public String refundSn;
    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "goods_id")
    public String goodsId;
    /**
     * The refund amount arrives as text like the sample's decimal value; parse it before
     * arithmetic.
     */
    @JSONField(name = "refund_amount")
    public String refundAmount;
    @JSONField(name = "return_type")
    public String returnType;
    /**
     * The time stays the received string; convert it before formatting as a date.
     */
    @JSONField(name = "add_time")
    public String addTime;
    @JSONField(name = "admin_state")
    public String adminState;
    /**
     * Keys ending in _v hold text alongside their plain counterparts, as admin_state and
     * admin_state_v do.
     */
    @JSONField(name = "admin_state_v")
    public String adminStateV;
    @JSONField(name = "delay_state")
    public String delayState;
    @JSONField(name = "order_sn")
    public String orderSn;
    @JSONField(name = "goods_list")
    public List<GoodsListBean> goodsList;
    @JSONField(name = "goods_state_v")
    public String goodsStateV;
    @JSONField(name = "seller_state_v")
    public String sellerStateV;
    @JSONField(name = "seller_state")
    public String sellerState;
    /**
     * The goods count is text and is not derived from the size of goods_list.
     */
    @JSONField(name = "goods_num")
    public String goodsNum;
    @JSONField(name = "ship_state")
    public String shipState;

    /**
     * A separate GoodsListBean from those of the other model classes; refer to it as
     * RefundGoods.GoodsListBean.
     */
    public static class GoodsListBean {
        /**
         * goods_id : 88
         * goods_name : 测试商品
         * goods_img_360 : 152
         * goods_spec :  电池容量：3500mAh 内存：0GB
         */

        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_img_360")
        public String goodsImg360;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
    }
}
