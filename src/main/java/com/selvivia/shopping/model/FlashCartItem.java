/*
 * Holds one goods entry parsed from JSON with its xianshi_price, goods_price, time and end_time
 * values, all kept as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class FlashCartItem extends BaseModel {

    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "xianshi_price")
    public String xianshiPrice;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    @JSONField(name = "time")
    public String time;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "end_time")
    public String endTime;

    /**
     * Not annotated and starts as true, so a freshly parsed item has it set unless the JSON
     * supplies isVisibi.
     */
    public boolean isVisibi=true;

}
