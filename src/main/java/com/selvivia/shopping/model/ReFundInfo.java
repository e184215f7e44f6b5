/*
 * Maps the data for starting a refund: the order under order, its goods under goods_list and gifts
 * under gift_list. Every value is a string, even the amounts shown as numbers in the example
 * comment.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class ReFundInfo extends BaseModel {

    @JSONField(name = "order")
    public OrderBean order;
    @JSONField(name = "goods_list")
    public List<GoodsListBean> goodsList;
    /**
     * Open element type; readers must inspect or cast each gift entry.
     */
    @JSONField(name = "gift_list")
    public List<?> giftList;

    /**
     * Plain nested holder, not a BaseModel; order_amount is bound here although the example above
     * omits it.
     */
    public static class OrderBean {
        /**
         * order_id : 4
         * order_sn : 313000002
         * store_id : 2
         * store_name : 自营店铺
         * order_type : 4
         * book_amount : 0
         * allow_refund_amount : 13000
         */

        @JSONField(name = "order_id")
        public String orderId;
        @JSONField(name = "order_sn")
        public String orderSn;
        @JSONField(name = "store_id")
        public String storeId;
        @JSONField(name = "store_name")
        public String storeName;
        @JSONField(name = "order_type")
        public String orderType;
        @JSONField(name = "book_amount")
        public String bookAmount;
        @JSONField(name = "allow_refund_amount")
        public String allowRefundAmount;
        //订单总金额
        @JSONField(name = "order_amount")
        public String orderAmount;
    }

    /**
     * Another GoodsListBean distinct from the ones in other model classes; qualify it as
     * ReFundInfo.GoodsListBean.
     */
    public static class GoodsListBean {

        @JSONField(name = "goods_id")
        public String goodsId;
        @JSONField(name = "goods_name")
        public String goodsName;
        /**
         * The image value is stored as received, with no conversion.
         */
        @JSONField(name = "goods_img_360")
        public String goodsImg360;
        @JSONField(name = "goods_type")
        public String goodsType;
        @JSONField(name = "goods_price")
        public String goodsPrice;
        @JSONField(name = "goods_num")
        public String goodsNum;
        @JSONField(name = "goods_spec")
        public String goodsSpec;
    }
}
