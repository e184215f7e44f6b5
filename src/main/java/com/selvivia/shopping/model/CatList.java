/*
 * One article category; id, parent id, code and sort order are ints, while the name is a String.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class CatList extends BaseModel{

    /**
     * ac_id : 1                                       分类ID
     * ac_parent_id : 0                                父ID等于0表示一级分类
     * ac_name : 投诉公告                               分类名称
     * ac_sort : 1                                     排序
     */

    @JSONField(name = "ac_id")
    public int acId;
    @JSONField(name = "ac_parent_id")
    public int acParentId;
    @JSONField(name = "ac_code")
    public int acCode;
    @JSONField(name = "ac_name")
    public String acName;
    /**
     * As an int, the sort order compares numerically, so 2 sorts before 10.
     */
    @JSONField(name = "ac_sort")
    public int acSort;
}
