/*
 * Fastjson model of one class tab with an id and a name.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TabItem extends BaseModel {

    @JSONField(name = "class_id")
    public String classId;
    @JSONField(name = "class_name")
    public String className;

    /**
     * Returns className, so converting the item to a string shows its name, or null when the key
     * was absent.
     */
    @Override
    public String toString() {
        return className;
    }
}
