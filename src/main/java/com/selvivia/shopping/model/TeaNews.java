/*
 * Fastjson model of a news group: a class name and its TeaNewsItem entries from the items key.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class TeaNews extends BaseModel {

    @JSONField(name = "class_name")
    public String className;
    @JSONField(name = "items")
    public List<TeaNewsItem> items;
}
