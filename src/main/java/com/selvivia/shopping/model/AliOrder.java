/*
 * Holds a single signStr string read from JSON under the same key name.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class AliOrder extends BaseModel {

    @JSONField(name = "signStr")
    public String signStr;
}
