/*
 * Fastjson model of one class entry, with class_id and class_name read as strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TeaLifeTitle extends BaseModel {

    @JSONField(name = "class_id")
    public String classId;
    @JSONField(name = "class_name")
    public String className;
}
