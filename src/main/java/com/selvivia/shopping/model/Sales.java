/*
 * Binds a name, num and type triple from JSON, all as strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class Sales extends BaseModel {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "num")
    public String num;
    @JSONField(name = "type")
    public String type;
}
