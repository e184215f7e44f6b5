/*
 * Region record mapped from JSON, whose toString yields the region name so it can be shown
 * wherever an object's text is used.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

/**
 * 城市
 */
public class Area extends BaseModel {
//    area_parent_id	1级区域为0或省级
//    area_id	区域ID
//    area_name 	区域名称

    @JSONField(name = "area_parent_id")
    public String areaParentId;
    @JSONField(name = "area_id")
    public String areaId;
    @JSONField(name = "area_name")
    public String areaName;
    public int sign;

    @Override
    public String toString() {
        // Falls back to a fixed placeholder when areaName is null, so this never returns null.
        return areaName == null ? "没得数据" : areaName;
    }
}
