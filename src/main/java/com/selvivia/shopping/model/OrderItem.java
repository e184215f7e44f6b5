/*
 * Maps one entry of an order list JSON onto public fields via fastjson, covering buyer, payment,
 * shipping and amount keys, all held as strings. The if_* keys and ownshop bind to primitive
 * booleans, which stay false when a key is missing. Goods lines come from the extend_order_goods
 * key and are parsed into the nested Goods type.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.io.Serializable;
import java.util.List;

public class OrderItem extends BaseModel {

    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "order_sn")
    public String orderSn;
    @JSONField(name = "pay_sn")
    public String paySn;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "buyer_id")
    public String buyerId;
    @JSONField(name = "buyer_name")
    public String buyerName;
    @JSONField(name = "buyer_email")
    public String buyerEmail;
    @JSONField(name = "buyer_phone")
    public String buyerPhone;
    @JSONField(name = "order_type")
    public String orderType;
    @JSONField(name = "lock_state")
    public String lockState;
    @JSONField(name = "order_from")
    public String orderFrom;
    @JSONField(name = "order_state")
    public String orderState;
    @JSONField(name = "refund_state")
    public String refundState;
    @JSONField(name = "refund_amount")
    public String refundAmount;
    @JSONField(name = "delete_state")
    public String deleteState;
    @JSONField(name = "evaluation_state")
    public String evaluationState;
    @JSONField(name = "evaluation_again_state")
    public String evaluationAgainState;
    @JSONField(name = "goods_amount")
    public String goodsAmount;
    /**
     * Money keys such as this one are text; convert them before comparing or summing.
     */
    @JSONField(name = "order_amount")
    public String orderAmount;
    @JSONField(name = "rcb_amount")
    public String rcbAmount;
    @JSONField(name = "pd_amount")
    public String pdAmount;
    @JSONField(name = "shipping_fee")
    public String shippingFee;
    @JSONField(name = "payment_code")
    public String paymentCode;
    @JSONField(name = "payment_time")
    public String paymentTime;
    @JSONField(name = "payment_name")
    public String paymentName;
    @JSONField(name = "trade_no")
    public String tradeNo;
    @JSONField(name = "shipping_code")
    public String shippingCode;
    /**
     * Times are kept as the received strings; no conversion happens in this class.
     */
    @JSONField(name = "add_time")
    public String addTime;
    @JSONField(name = "chain_id")
    public String chainId;
    @JSONField(name = "chain_code")
    public String chainCode;
    @JSONField(name = "api_pay_time")
    public String apiPayTime;
    @JSONField(name = "finnshed_time")
    public String finnshedTime;
    @JSONField(name = "rpt_amount")
    public String rptAmount;
    @JSONField(name = "state_desc")
    public String stateDesc;
    /**
     * Bound to the key pay_sn1, distinct from pay_sn above, so both can be filled from one
     * response.
     */
    @JSONField(name = "pay_sn1")
    public String paySn1;
    /**
     * The Java name differs from the JSON key: fastjson reads and writes extend_order_goods, while
     * code must use goods.
     */
    @JSONField(name = "extend_order_goods")
    public List<Goods> goods;

    /**
     * Primitive flag: an absent if_cancel key leaves it false, which reads the same as an explicit
     * false.
     */
    @JSONField(name = "if_cancel")
    public boolean ifCancel;
    @JSONField(name = "if_refund_cancel")
    public boolean ifRefundCancel;
    @JSONField(name = "if_receive")
    public boolean ifReceive;
    @JSONField(name = "if_lock")
    public boolean ifLock;
    @JSONField(name = "if_delete")
    public boolean ifDelete;
    @JSONField(name = "if_deliver")
    public boolean ifDeliver;
    @JSONField(name = "if_evaluation_again")
    public boolean ifEvaluationAgain;
    @JSONField(name = "if_evaluation")
    public boolean ifEvaluation;
    @JSONField(name = "delay_time")
    public String delayTime;
    @JSONField(name = "ownshop")
    public boolean ownshop;
    /**
     * Open element type, so entries must be inspected or cast by the reader.
     */
    @JSONField(name = "zengpin_list")
    public List<?> zengpinList;

    /**
     * Implements Serializable directly rather than extending BaseModel like the outer class; any
     * field added here must itself be serializable for that to keep working.
     */
    public static class Goods implements Serializable {

        @JSONField(name = "rec_id")
        public String recId;
        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_price")
        public String goodsPrice;
        /**
         * Quantity is text, like the price beside it.
         */
        @JSONField(name = "goods_num")
        public String goodsNum;
        @JSONField(name = "goods_type")
        public String goodsType;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
        @JSONField(name = "invite_rates")
        public String inviteRates;
        @JSONField(name = "refund")
        public boolean refund;
        @JSONField(name = "is_evaluate")
        public String isEvaluate;
        /**
         * The image key here is goods_image_url, unlike image_url in OrderDetail.GoodsListBean, so
         * the two goods types cannot parse each other's JSON.
         */
        @JSONField(name = "goods_image_url")
        public String goodsImageUrl;
    }

}
