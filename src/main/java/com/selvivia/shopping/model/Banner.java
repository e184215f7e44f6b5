/*
 * Holds one banner entry, with its type, image and a data string, each mapped from the same-named
 * JSON key.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class Banner extends BaseModel {

    @JSONField(name = "type")
    public String type;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "data")
    public String data;

}
