/*
 * Broad record bound from JSON that mixes goods fields, xianshi promotion fields and the generic
 * data, image and type trio seen in ItemA. Keys absent from an entry stay null.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ItemData extends BaseModel {

    @JSONField(name = "gc_id_1")
    public String gcId1;
    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    @JSONField(name = "goods_promotion_price")
    public String goodsPromotionPrice;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "xianshi_goods_id")
    public String xianshiGoodsId;
    @JSONField(name = "xianshi_id")
    public String xianshiId;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "xianshi_name")
    public String xianshiName;
    @JSONField(name = "xianshi_title")
    public String xianshiTitle;
    @JSONField(name = "xianshi_explain")
    public String xianshiExplain;
    @JSONField(name = "state")
    public String state;
    /**
     * xianshi_price sits beside goods_price and goods_promotion_price as a third separate price
     * string.
     */
    @JSONField(name = "xianshi_price")
    public String xianshiPrice;
    @JSONField(name = "xianshi_recommend")
    public String xianshiRecommend;
    /**
     * start_time, end_time and time are raw Strings whose format is set by the JSON.
     */
    @JSONField(name = "start_time")
    public String startTime;
    @JSONField(name = "end_time")
    public String endTime;
    @JSONField(name = "time")
    public String time;
    /**
     * lower_limit is text as well, so parse it before comparing quantities.
     */
    @JSONField(name = "lower_limit")
    public String lowerLimit;


    @JSONField(name = "data")
    public String data;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "type")
    public String type;

}
