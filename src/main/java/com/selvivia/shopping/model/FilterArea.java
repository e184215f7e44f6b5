/*
 * Binds one area option, its area_name and area_id keys, from JSON through fastjson.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class FilterArea extends BaseModel {

    @JSONField(name = "area_name")
    public String areaName;
    @JSONField(name = "area_id")
    public String areaId;
}
