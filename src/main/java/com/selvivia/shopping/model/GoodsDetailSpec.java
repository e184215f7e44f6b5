/*
 * Nested spec structure bound from JSON in which each spec carries one spec_value object; unlike
 * the other top-level models here, it does not extend BaseModel.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class GoodsDetailSpec {


    @JSONField(name = "spec")
    public List<SpecBean> spec;

    public static class SpecBean {

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "value")
        public String value;
        /**
         * A single object, not a list.
         */
        @JSONField(name = "spec_value")
        public SpecValueBean specValue;

        public static class SpecValueBean {

            @JSONField(name = "id")
            public String id;
            @JSONField(name = "value")
            public String value;

        }
    }
}
