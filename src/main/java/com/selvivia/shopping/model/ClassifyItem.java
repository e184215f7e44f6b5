/*
 * Full record of one goods category as sent in JSON: id, name, parent id, sort order, title,
 * keywords, description, type info, image and a text field. Every value is a String except
 * commis_rate.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ClassifyItem extends BaseModel {

    @JSONField(name = "gc_id")
    public String gcId;
    @JSONField(name = "gc_name")
    public String gcName;
    @JSONField(name = "gc_parent_id")
    public String gcParentId;
    /**
     * commis_rate is the only numeric field here.
     */
    @JSONField(name = "commis_rate")
    public int commisRate;
    /**
     * gc_sort stays a String, so sorting on it compares text, and "10" comes before "9" unless the
     * value is parsed first.
     */
    @JSONField(name = "gc_sort")
    public String gcSort;
    @JSONField(name = "gc_title")
    public String gcTitle;
    @JSONField(name = "gc_keywords")
    public String gcKeywords;
    @JSONField(name = "gc_description")
    public String gcDescription;
    @JSONField(name = "gc_virtual")
    public String gcVirtual;
    @JSONField(name = "type_id")
    public String typeId;
    @JSONField(name = "type_name")
    public String typeName;
    @JSONField(name = "show_type")
    public String showType;
    @JSONField(name = "image")
    public String image;
    @JSONField(name = "taobao_cat")
    public String taobaoCat;
    @JSONField(name = "text")
    public String text;

}
