/*
 * Models a refund request payload that fastjson fills from three JSON keys: one order, one goods
 * entry and a list of reasons. The nested static classes only bind fields and have no other
 * behavior. Every value, including amounts and counts, arrives as a String that callers must
 * parse.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class DepartRefund extends BaseModel {

    @JSONField(name = "order")
    public OrderBean order;
    @JSONField(name = "goods")
    public GoodsBean goods;
    @JSONField(name = "reason_list")
    public List<ReasonListBean> reasonList;

    /**
     * Order summary under the order key; order_amount is kept as text, not as a number.
     */
    public static class OrderBean {
        @JSONField(name = "order_id")
        public String orderId;
        @JSONField(name = "order_sn")
        public String orderSn;
        @JSONField(name = "order_amount")
        public String orderAmount;
        @JSONField(name = "order_type")
        public String orderType;
        @JSONField(name = "store_name")
        public String storeName;
        @JSONField(name = "store_id")
        public String storeId;
    }

    /**
     * Goods entry under the goods key; goods_num, goods_pay_price and goods_price all stay as
     * Strings.
     */
    public static class GoodsBean {
        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "order_goods_id")
        public String orderGoodsId;
        @JSONField(name = "goods_num")
        public String goodsNum;
        @JSONField(name = "goods_img_360")
        public String goodsImg360;
        @JSONField(name = "goods_name")
        public String goodsName;
        @JSONField(name = "goods_pay_price")
        public String goodsPayPrice;
        @JSONField(name = "goods_type")
        public String goodsType;
        @JSONField(name = "goods_price")
        public String goodsPrice;
        @JSONField(name = "store_id")
        public String storeId;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
    }

    /**
     * One entry of the reason_list array.
     */
    public static class ReasonListBean {
        @JSONField(name = "reason_id")
        public String reasonId;
        @JSONField(name = "reason_info")
        public String reasonInfo;
        @JSONField(name = "update_time")
        public String updateTime;
        @JSONField(name = "sort")
        public String sort;

        /**
         * The text form is reasonInfo alone, so it is null if reason_info was missing.
         */
        @Override
        public String toString() {
            return reasonInfo;
        }
    }

}
