/*
 * One image with a type and a data string, bound from JSON keys of the same names.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ItemA extends BaseModel {

    @JSONField(name = "image")
    public String image;
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "data")
    public String data;
}
