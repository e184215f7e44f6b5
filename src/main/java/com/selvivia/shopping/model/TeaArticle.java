/*
 * Fastjson model of an article list entry. Every field, including article_click and
 * article_publish_time, is kept as the raw string from the JSON key in its annotation.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TeaArticle extends BaseModel {

    @JSONField(name = "article_id")
    public String articleId;
    @JSONField(name = "article_title")
    public String articleTitle;
    @JSONField(name = "article_image_path")
    public String articleImagePath;
    @JSONField(name = "article_author")
    public String articleAuthor;
    @JSONField(name = "article_click")
    public String articleClick;
    @JSONField(name = "article_publish_time")
    public String articlePublishTime;
}
