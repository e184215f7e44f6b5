/*
 * Holds one collected goods entry parsed from JSON: the goods image, name, jingle, sale count and
 * log_price, its store, and fav_id.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GoodsCollectItem extends BaseModel {

    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_jingle")
    public String goodsJingle;
    @JSONField(name = "goods_salenum")
    public String goodsSalenum;
    @JSONField(name = "log_price")
    public String logPrice;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    /**
     * fav_id identifies this entry on its own; this class binds no goods id.
     */
    @JSONField(name = "fav_id")
    public String favId;
}
