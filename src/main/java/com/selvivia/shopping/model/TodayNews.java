/*
 * Fastjson model of a news headline: just its id and title, as strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TodayNews extends BaseModel {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "title")
    public String title;
}
