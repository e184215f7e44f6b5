/*
 * Checkout summary for a cart, deserialized by fastjson: top-level totals, then one
 * StoreCartListBean per store, each holding its GoodsBean lines. Data flows one way, from JSON
 * into these nested public fields. The nested classes are static, so they can be instantiated
 * without an enclosing instance. Most values stay Strings; only the state and storage flags, the
 * refund flag and the per-store total have other types.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class BuyCartInfo extends BaseModel {

    /**
     * sum, freight_total and goods_total are Strings, so they have to be parsed before they can be
     * added or compared as numbers.
     */
    @JSONField(name = "sum")
    public String sum;
    @JSONField(name = "freight_total")
    public String freightTotal;
    @JSONField(name = "goods_total")
    public String goodsTotal;

    /**
     * Holds one entry per store, in the order the JSON array lists them.
     */
    @JSONField(name = "store_cart_list")
    public List<StoreCartListBean> storeCartList;

    /**
     * Groups the goods of one store; being static, it can be built without a BuyCartInfo instance.
     */
    public static class StoreCartListBean {
        @JSONField(name = "store_id")
        public String storeId;
        @JSONField(name = "store_name")
        public String storeName;
        @JSONField(name = "free_freight")
        public String freeFreight;
        /**
         * Typed as int, unlike the String totals above, so it can be used in arithmetic directly.
         */
        @JSONField(name = "store_goods_total")
        public int storeGoodsTotal;

        @JSONField(name = "goods")
        public List<GoodsBean> goods;

        /**
         * One cart line inside a store group; it shares most keys with BuyGoods and CartGoods but
         * keeps its own types for some of them.
         */
        public static class GoodsBean {
            @JSONField(name = "bl_id")
            public String blId;
            @JSONField(name = "buyer_id")
            public String buyerId;
            @JSONField(name = "gc_id")
            public String gcId;
            @JSONField(name = "store_id")
            public String storeId;
            @JSONField(name = "store_name")
            public String storeName;
            @JSONField(name = "is_fcode")
            public String isFcode;
            @JSONField(name = "is_book")
            public String isBook;
            @JSONField(name = "is_chain")
            public String isChain;
            @JSONField(name = "cart_id")
            public String cartId;
            @JSONField(name = "goods_commonid")
            public String goodsCommonid;
            @JSONField(name = "goods_id")
            public String goodsId;
            @JSONField(name = "goods_name")
            public String goodsName;
            @JSONField(name = "goods_price")
            public String goodsPrice;
            @JSONField(name = "goods_num")
            public String goodsNum;
            @JSONField(name = "goods_image")
            public String goodsImage;
            /**
             * state and storage_state are booleans, while the other flags such as is_book and
             * is_fcode stay Strings.
             */
            @JSONField(name = "state")
            public boolean state;
            @JSONField(name = "goods_storage")
            public String goodsStorage;
            @JSONField(name = "goods_image_url")
            public String goodsImageUrl;
            @JSONField(name = "goods_freight")
            public String goodsFreight;
            @JSONField(name = "storage_state")
            public boolean storageState;
            @JSONField(name = "transport_id")
            public String transportId;
            @JSONField(name = "goods_vat")
            public String goodsVat;
            @JSONField(name = "goods_storage_alarm")
            public String goodsStorageAlarm;
            @JSONField(name = "book_down_payment")
            public String bookDownPayment;
            @JSONField(name = "book_final_payment")
            public String bookFinalPayment;
            @JSONField(name = "book_down_time")
            public String bookDownTime;
            @JSONField(name = "goods_total")
            public String goodsTotal;
            /**
             * The Java name isRefund differs from its JSON key is_return, so a search by key must
             * look for is_return.
             */
            @JSONField(name = "is_return")
            public boolean isRefund;
            @JSONField(name = "have_gift")
            public String haveGift;
            /**
             * xianshi_info and groupbuy_info are lists with no declared element type, so callers
             * must cast each element to use it.
             */
            @JSONField(name = "xianshi_info")
            public List<?> xianshiInfo;
            @JSONField(name = "groupbuy_info")
            public List<?> groupbuyInfo;
        }
    }
}
