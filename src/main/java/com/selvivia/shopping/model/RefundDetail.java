/*
 * Maps one refund's detail JSON: the refund record under refund, its pictures under pic_list and
 * extra entries under detail_array.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class RefundDetail extends BaseModel {

    @JSONField(name = "refund")
    public RefundBean refund;
    /**
     * Pictures are plain strings, one per list entry.
     */
    @JSONField(name = "pic_list")
    public List<String> picList;
    /**
     * Open element type, so each entry must be inspected or cast by the reader.
     */
    @JSONField(name = "detail_array")
    public List<?> detailArray;

    /**
     * Plain nested holder; seller, admin and buyer messages and states are separate string keys.
     */
    public static class RefundBean {

        /**
         * State values stay as the received strings.
         */
        @JSONField(name = "seller_state")
        public String sellerState;
        @JSONField(name = "refund_id")
        public String refundId;
        @JSONField(name = "refund_sn")
        public String refundSn;
        @JSONField(name = "store_id")
        public String storeId;
        @JSONField(name = "store_name")
        public String storeName;
        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "order_id")
        public String orderId;
        @JSONField(name = "order_sn")
        public String orderSn;
        /**
         * The amount is text; parse it before any arithmetic.
         */
        @JSONField(name = "refund_amount")
        public String refundAmount;
        @JSONField(name = "buyer_message")
        public String buyerMessage;
        @JSONField(name = "admin_message")
        public String adminMessage;
        @JSONField(name = "admin_state")
        public String adminState;
        @JSONField(name = "reason_info")
        public String reasonInfo;
        @JSONField(name = "add_time")
        public String addTime;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_img_360")
        public String goodsImg360;
        /**
         * The seller message sits apart from buyer_message and admin_message, each filled from its
         * own key.
         */
        @JSONField(name = "seller_message")
        public String sellerMessage;
    }
}
