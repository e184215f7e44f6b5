/*
 * Pairs an item_type string with its item_data, read into the type and data fields.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class HomeItem extends BaseModel {

    @JSONField(name = "item_data")
    public String data;
    @JSONField(name = "item_type")
    public String type;
}
