/*
 * Spec selection data bound from JSON: the default choice, a list that links each spec_sign to a
 * goods_id, and the spec groups with their values. Unlike GoodsDetailSpec, each spec here holds a
 * list of values.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class GoodsSpec extends BaseModel {

    @JSONField(name = "goods_default")
    public List<GoodsDefaultBean> goodsDefault;
    @JSONField(name = "spec_list")
    public List<SpecListBean> specList;
    @JSONField(name = "spec")
    public List<SpecBean> spec;

    public static class GoodsDefaultBean {
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "value")
        public String value;
    }

    /**
     * Maps one spec_sign string to the goods_id it stands for.
     */
    public static class SpecListBean {
        @JSONField(name = "spec_sign")
        public String specSign;
        @JSONField(name = "goods_id")
        public String goodsId;
    }

    public static class SpecBean {

        @JSONField(name = "id")
        public String id;
        @JSONField(name = "value")
        public String value;
        @JSONField(name = "spec_value")
        public List<SpecValueBean> specValue;

        public static class SpecValueBean {
            @JSONField(name = "id")
            public String id;
            @JSONField(name = "value")
            public String value;

            /**
             * Not annotated and false after construction; a check mark for each value, held
             * alongside the parsed data.
             */
            public boolean isCheck = false;
        }
    }
}
