/*
 * One service filter option, binding the id and name JSON keys as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class FilterService extends BaseModel{

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "name")
    public String name;
}
