/*
 * Goods category with its direct children, following the sample JSON above; each child is a static
 * nested Child holding only an id and a name, so this tree is two levels deep.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class ClassifyChild extends BaseModel {

    /**
     * gc_id : 1
     * gc_name : 服饰
     * child : [{"gc_id":"3","gc_name":"连衣裙"},{"gc_id":"4","gc_name":"卫衣"}]
     */

    @JSONField(name = "gc_id")
    public String gcId;
    @JSONField(name = "gc_name")
    public String gcName;
    /**
     * gc_id : 3
     * gc_name : 连衣裙
     */

    @JSONField(name = "child")
    public List<Child> child;

    /**
     * Static, so instances are built without an enclosing ClassifyChild.
     */
    public static class Child {
        @JSONField(name = "gc_id")
        public String gcId;
        @JSONField(name = "gc_name")
        public String gcName;
    }
}
