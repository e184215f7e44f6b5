/*
 * Binds the single url key of a JSON response to a field.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class Logistics extends BaseModel {

    @JSONField(name = "url")
    public String url;
}
