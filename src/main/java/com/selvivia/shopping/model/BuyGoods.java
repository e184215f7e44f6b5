/*
 * A single item being bought; it shares most JSON keys with BuyCartInfo's GoodsBean, adds
 * contractlist, and is held by BuyInfo under buy_goods_info. state and storage_state are booleans,
 * and is_return maps onto isRefund; every other field stays a String.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class BuyGoods extends BaseModel {

    @JSONField(name = "state")
    public boolean state;
    @JSONField(name = "storage_state")
    public boolean storageState;
    @JSONField(name = "goods_storage")
    public String goodsStorage;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "cart_id")
    public String cartId;
    @JSONField(name = "bl_id")
    public String blId;
    @JSONField(name = "gc_id")
    public String gcId;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "goods_commonid")
    public String goodsCommonid;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    @JSONField(name = "goods_num")
    public String goodsNum;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "transport_id")
    public String transportId;
    @JSONField(name = "goods_freight")
    public String goodsFreight;
    @JSONField(name = "goods_vat")
    public String goodsVat;
    @JSONField(name = "goods_storage_alarm")
    public String goodsStorageAlarm;
    @JSONField(name = "is_chain")
    public String isChain;
    @JSONField(name = "is_book")
    public String isBook;
    @JSONField(name = "is_fcode")
    public String isFcode;
    @JSONField(name = "book_down_payment")
    public String bookDownPayment;
    @JSONField(name = "book_final_payment")
    public String bookFinalPayment;
    @JSONField(name = "book_down_time")
    public String bookDownTime;
    @JSONField(name = "have_gift")
    public String haveGift;
    /**
     * The Java name isRefund is read from the JSON key is_return.
     */
    @JSONField(name = "is_return")
    public boolean isRefund;
    /**
     * Declared as Strings here, while GoodsBean and CartGoods declare the same keys as lists, so
     * values cannot be assigned directly between these classes.
     */
    @JSONField(name = "xianshi_info")
    public String xianshiInfo;
    @JSONField(name = "groupbuy_info")
    public String groupbuyInfo;
    @JSONField(name = "contractlist")
    public String contractlist;
}
