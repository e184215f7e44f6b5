/*
 * Maps one order's detail JSON onto public fields through fastjson, each @JSONField naming the
 * JSON key, so the Java names may differ from the keys in case and spelling. Amounts, ids and
 * times are kept as strings, while the if_* keys and ownshop bind to primitive booleans. Purchased
 * lines arrive in goods_list as nested GoodsListBean objects, each of which may carry an
 * ExtendRefund value.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class OrderDetail extends BaseModel {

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
    @JSONField(name = "reciver_name")
    public String reciverName;
    @JSONField(name = "reciver_phone")
    public String reciverPhone;
    @JSONField(name = "reciver_addr")
    public String reciverAddr;
    /**
     * Amounts such as this one stay text; parse them before any arithmetic.
     */
    @JSONField(name = "goods_amount")
    public String goodsAmount;
    @JSONField(name = "order_amount")
    public String orderAmount;
    @JSONField(name = "shipping_fee")
    public String shippingFee;
    @JSONField(name = "evaluation_state")
    public String evaluationState;
    @JSONField(name = "evaluation_again_state")
    public String evaluationAgainState;
    /**
     * Unlike its neighbours this field keeps the snake-case JSON key as its Java name, so code
     * reading it must use order_state, not orderState.
     */
    @JSONField(name = "order_state")
    public String order_state;
    @JSONField(name = "refund_state")
    public String refundState;
    @JSONField(name = "add_time")
    public String addTime;
    @JSONField(name = "payment_time")
    public String paymentTime;
    @JSONField(name = "payment_name")
    public String paymentName;
    @JSONField(name = "finnshed_time")
    public String finnshedTime;
    @JSONField(name = "shipping_time")
    public String shippingTime;
    /**
     * A primitive boolean, so when the key is absent the flag stays false rather than null.
     */
    @JSONField(name = "if_refund_cancel")
    public boolean ifRefundCancel;
    @JSONField(name = "if_receive")
    public boolean ifReceive;
    @JSONField(name = "if_lock")
    public boolean ifLock;
    @JSONField(name = "if_deliver")
    public boolean ifDeliver;
    @JSONField(name = "if_evaluation")
    public boolean ifEvaluation;
    @JSONField(name = "order_message")
    public String orderMessage;
    @JSONField(name = "node_chat")
    public String nodeChat;
    @JSONField(name = "if_buyer_cancel")
    public boolean ifBuyerCancel;
    @JSONField(name = "store_phone")
    public String storePhone;
    @JSONField(name = "store_qq")
    public String storeQq;
    @JSONField(name = "store_member_id")
    public String storeMemberId;
    @JSONField(name = "order_tips")
    public String orderTips;
    @JSONField(name = "real_pay_amount")
    public String realPayAmount;
    @JSONField(name = "ownshop")
    public boolean ownshop;
    @JSONField(name = "goods_list")
    public List<GoodsListBean> goodsList;
    /**
     * The element type is left open, so any reader must inspect or cast each entry itself.
     */
    @JSONField(name = "zengpin_list")
    public List<?> zengpinList;
    @JSONField(name = "invoice")
    public String invoice;
    @JSONField(name = "state_desc")
    public String stateDesc;
    @JSONField(name = "promotion")
    public List<?> promotion;

    /**
     * Nested type for each goods_list entry; other model classes declare their own GoodsListBean,
     * so refer to this one as OrderDetail.GoodsListBean.
     */
    public static class GoodsListBean extends BaseModel {

        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_price")
        public String goodsPrice;
        /**
         * The quantity is a string like the price, so a line total needs both parsed first.
         */
        @JSONField(name = "goods_num")
        public String goodsNum;
        @JSONField(name = "rec_id")
        public String recId;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
        @JSONField(name = "extend_refund")
        public ExtendRefund extendRefund;
        @JSONField(name = "refund")
        public boolean refund;
        @JSONField(name = "is_evaluate")
        public String isEvaluate;
        @JSONField(name = "image_url")
        public String imageUrl;
    }
}
