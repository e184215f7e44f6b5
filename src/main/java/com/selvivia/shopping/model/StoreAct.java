/*
 * Fastjson model of a store's promotions: one mansong entry and a list of xianshi entries. Each
 * field is filled from the JSON key named in its annotation, and times stay as preformatted text
 * strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class StoreAct extends BaseModel {

    @JSONField(name = "mansong")
    public Mansong mansong;
    @JSONField(name = "xianshi_list")
    public List<XianshiItem> xianshiList;

    public static class Mansong extends BaseModel {
        @JSONField(name = "mansong_name")
        public String mansongName;
        @JSONField(name = "start_time_text")
        public String startTimeText;
        @JSONField(name = "end_time_text")
        public String endTimeText;
        @JSONField(name = "store_id")
        public String storeId;
        /**
         * The JSON key is rules, but its items are read into giftList as GiftItem objects.
         */
        @JSONField(name = "rules")
        public List<GiftItem> giftList;
    }

    public static class XianshiItem extends BaseModel {
        @JSONField(name = "xianshi_name")
        public String xianshiName;
        @JSONField(name = "start_time_text")
        public String startTimeText;
        @JSONField(name = "end_time_text")
        public String endTimeText;
        /**
         * lower_limit stays the string sent by the server; no number parsing happens here.
         */
        @JSONField(name = "lower_limit")
        public String lowerLimit;
        @JSONField(name = "store_id")
        public String storeId;
    }
}
