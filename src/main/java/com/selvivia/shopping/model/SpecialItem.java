/*
 * Binds the type, data, image and title keys of one special-page item as strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class SpecialItem extends BaseModel {
    @JSONField(name = "type")
    public String type;
    @JSONField(name = "data")
    public String data;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "title")
    public String title;
}
