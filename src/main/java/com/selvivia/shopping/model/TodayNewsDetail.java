/*
 * Fastjson model of an article body, read from the article_content key as one string.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TodayNewsDetail extends BaseModel {

    @JSONField(name = "article_content")
    public String articleContent;
}
