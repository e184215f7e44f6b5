/*
 * Wraps a single BrandItem read from the JSON key brand_list.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class BrandData  extends BaseModel {
    @JSONField(name = "brand_list")
    public BrandItem brandItem;
}
