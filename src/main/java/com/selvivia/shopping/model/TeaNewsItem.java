/*
 * Fastjson model of one news entry. The id, image, title, description and publish time are all
 * kept as strings under their plain JSON keys.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TeaNewsItem extends BaseModel {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "img")
    public String img;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "desc")
    public String desc;
    @JSONField(name = "publish_time")
    public String publishTime;
}
