/*
 * Fastjson model of one store slider image. Note that the JSON key link is read into goodsId.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class StoreSlider extends BaseModel {

    @JSONField(name = "imgUrl")
    public String imgUrl;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "link")
    public String goodsId;
}
