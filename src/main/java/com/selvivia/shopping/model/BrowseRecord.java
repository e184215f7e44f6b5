/*
 * One goods entry from a browsing history, mapped from snake_case JSON keys; price and sale count
 * are kept as Strings, so any arithmetic or numeric sorting on them needs parsing first.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class BrowseRecord extends BaseModel{

    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "goods_name")
    public String goodsName;
    @JSONField(name = "goods_jingle")
    public String goodsJingle;
    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "goods_price")
    public String goodsPrice;
    @JSONField(name = "goods_image")
    public String goodsImage;
    @JSONField(name = "goods_salenum")
    public String goodsSalenum;
}
