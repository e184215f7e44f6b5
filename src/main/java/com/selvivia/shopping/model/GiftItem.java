/*
 * Binds one entry of a mansong list from JSON, pairing the goods id, storage, image and price
 * fields with rule_id and mansong_id.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GiftItem extends BaseModel {
    /**
     * Read from mansong_goods_name; the Java name differs from the key.
     */
    @JSONField(name = "mansong_goods_name")
    public String giftName;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_storage")
    public String goodsStorage;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "rule_id")
    public String ruleId;
    @JSONField(name = "mansong_id")
    public String mansongId;
    @JSONField(name = "price")
    public String price;
    @JSONField(name = "discount")
    public String discount;
    @JSONField(name = "goods_url")
    public String goodsUrl;
    /**
     * goods_image and goods_image_url are two distinct keys held side by side.
     */
    @JSONField(name = "goods_image_url")
    public String goodsImageUrl;
}
