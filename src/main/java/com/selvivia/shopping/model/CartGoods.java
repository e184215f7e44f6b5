/*
 * One line of the shopping cart inside a CartItem. Every field but isChecked is filled from JSON;
 * isChecked has no mapping and starts false on each new instance.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class CartGoods extends BaseModel {

    @JSONField(name = "cart_id")
    public String cartId;
    @JSONField(name = "buyer_id")
    public String buyerId;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    /**
     * goods_price and goods_num are doubles here, so they can be multiplied directly, while
     * goods_total stays a String.
     */
    @JSONField(name = "goods_price")
    public double goodsPrice;
    @JSONField(name = "goods_total")
    public String goodsTotal;
    @JSONField(name = "goods_num")
    public double goodsNum;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "goods_image_url")
    public String goodsImageUrl;
    @JSONField(name = "goods_state")
    public String goodsState;
    @JSONField(name = "xianshi_info")
    public List<?> xianshiInfo;
    @JSONField(name = "groupbuy_info")
    public List<?> groupbuyInfo;
    @JSONField(name = "state")
    public boolean state;
    @JSONField(name = "bl_id")
    public String blId;
    @JSONField(name = "storage_state")
    public boolean storageState;
    public boolean isChecked = false;
}
