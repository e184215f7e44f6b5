/*
 * Binds the same four goods keys as GuessLove, but under short field names.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GuessLoveItem extends BaseModel{

    @JSONField(name = "goods_id")
    public String id;
    @JSONField(name = "goods_image")
    public String image;
    @JSONField(name = "goods_name")
    public String name;
    /**
     * price reads goods_promotion_price, not goods_price.
     */
    @JSONField(name = "goods_promotion_price")
    public String price;
}
