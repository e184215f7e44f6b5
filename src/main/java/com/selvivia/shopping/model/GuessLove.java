/*
 * Holds one goods suggestion from JSON: goods_id, goods_name, goods_promotion_price and
 * goods_image. GuessLoveItem binds the same keys under shorter names.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GuessLove extends BaseModel{

    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_promotion_price")
    public String goodsPromotionPrice;
    @JSONField(name = "goods_image")
    public String goodsImage;
}
