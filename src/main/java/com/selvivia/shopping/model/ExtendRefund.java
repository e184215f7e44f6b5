/*
 * Flat record of one refund as returned in JSON, which fastjson binds field by field through the
 * JSONField names. It has no nested types or methods. State codes, timestamps, amounts and ids are
 * all held as raw Strings, so the caller has to parse them before comparing or ordering them.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ExtendRefund extends BaseModel {

    @JSONField(name = "refund_id")
    public String refundId;
    @JSONField(name = "refund_sn")
    public String refundSn;
    @JSONField(name = "refund_type")
    public String refundType;
    /**
     * seller_state, refund_state and the other state fields are opaque codes kept as text; nothing
     * here maps them to meanings.
     */
    @JSONField(name = "seller_state")
    public String sellerState;
    @JSONField(name = "refund_state")
    public String refundState;
    @JSONField(name = "return_type")
    public String returnType;
    @JSONField(name = "order_lock")
    public String orderLock;
    @JSONField(name = "goods_state")
    public String goodsState;
    @JSONField(name = "order_goods_type")
    public String orderGoodsType;
    /**
     * add_time, seller_time and admin_time are Strings as well, in whatever format the JSON sends.
     */
    @JSONField(name = "add_time")
    public String addTime;
    @JSONField(name = "seller_time")
    public String sellerTime;
    @JSONField(name = "admin_time")
    public String adminTime;
    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "order_sn")
    public String orderSn;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    /**
     * refund_amount and rpt_amount are text, so convert them before doing arithmetic; a missing
     * key leaves null.
     */
    @JSONField(name = "refund_amount")
    public String refundAmount;
    @JSONField(name = "rpt_amount")
    public String rptAmount;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "order_goods_id")
    public String orderGoodsId;
    @JSONField(name = "goods_num")
    public String goodsNum;
    @JSONField(name = "commis_rate")
    public String commisRate;
    @JSONField(name = "delay_time")
    public String delayTime;
    @JSONField(name = "receive_time")
    public String receiveTime;
    @JSONField(name = "buyer_id")
    public String buyerId;
    @JSONField(name = "buyer_name")
    public String buyerName;
    @JSONField(name = "reason_info")
    public String reasonInfo;
    @JSONField(name = "buyer_message")
    public String buyerMessage;
    @JSONField(name = "seller_message")
    public String sellerMessage;
    @JSONField(name = "admin_message")
    public String adminMessage;
    @JSONField(name = "ship_time")
    public String shipTime;
    @JSONField(name = "receive_message")
    public String receiveMessage;
    /**
     * express_id and invoice_no are separate keys, bound independently, and either can be null.
     */
    @JSONField(name = "express_id")
    public String expressId;
    @JSONField(name = "invoice_no")
    public String invoiceNo;
    @JSONField(name = "reason_id")
    public String reasonId;
    /**
     * pic_info is bound as one String rather than as a list.
     */
    @JSONField(name = "pic_info")
    public String picInfo;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;

}
