/*
 * One goods_id and image pair parsed from JSON, both kept as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class Home3Item extends BaseModel {

    @JSONField(name = "goods_id")
    public String goodsId;
    @JSONField(name = "image")
    public String image;
}
