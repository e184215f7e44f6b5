/*
 * One complaint article within a category, linked to CatList through acId; the ids are ints and
 * the text fields Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ComplaintArticleList extends BaseModel {

    /**
     * article_id : 1
     * ac_id : 5                                分类表ID
     * article_title : test test test           投诉标题
     * article_content : tstestesttestte        投诉内容
     * article_time : 2016-08-09               投诉时间
     * article_url :
     */

    @JSONField(name = "article_id")
    public int articleId;
    @JSONField(name = "ac_id")
    public int acId;
    @JSONField(name = "article_title")
    public String articleTitle;
    @JSONField(name = "article_content")
    public String articleContent;
    /**
     * article_time stays the raw String from JSON, such as the sample date above, with no date
     * parsing.
     */
    @JSONField(name = "article_time")
    public String articleTime;
    @JSONField(name = "article_url")
    public String articleUrl;
}
