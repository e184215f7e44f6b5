/*
 * Fastjson model of a circle theme post. It holds ids, title, content, author name and avatar,
 * with the time and counts kept as raw strings. Attached images come from affix_list as a TopicImg
 * list.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class Topic extends BaseModel {

    @JSONField(name = "theme_id")
    public String themeId;
    @JSONField(name = "circle_id")
    public String circleId;
    @JSONField(name = "theme_name")
    public String themeName;
    @JSONField(name = "theme_content")
    public String themeContent;
    @JSONField(name = "member_name")
    public String memberName;
    @JSONField(name = "member_avatar")
    public String memberAvatar;
    @JSONField(name = "theme_addtime")
    public String themeAddtime;
    /**
     * The comment and like counts arrive as strings and need parsing before any arithmetic.
     */
    @JSONField(name = "theme_commentcount")
    public String themeCommentcount;
    @JSONField(name = "theme_likecount")
    public String themeLikecount;
    @JSONField(name = "affix_list")
    public List<TopicImg> affixList;
}
