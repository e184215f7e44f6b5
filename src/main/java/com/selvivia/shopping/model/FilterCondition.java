/*
 * Holds the area and service filter lists that fastjson parses.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class FilterCondition extends BaseModel{

    @JSONField(name = "area_list")
    public List<FilterArea> areaList;
    /**
     * Filled from the JSON key tmp.
     */
    @JSONField(name = "tmp")
    public List<FilterService> service;
}
