/*
 * Fastjson model of a reply, which can nest. child holds further TopicReply objects, so a reply
 * tree is parsed recursively to whatever depth the JSON has.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class TopicReply extends BaseModel {

    @JSONField(name = "reply_id")
    public String replyId;
    @JSONField(name = "member_name")
    public String memberName;
    @JSONField(name = "member_avatar")
    public String memberAvatar;
    @JSONField(name = "reply_addtime")
    public String replyAddtime;
    @JSONField(name = "reply_content")
    public String replyContent;
    /**
     * The id and name of the reply being answered, when the JSON includes them.
     */
    @JSONField(name = "reply_replyid")
    public String replyReplyid;
    @JSONField(name = "reply_replyname")
    public String replyReplyname;
    @JSONField(name = "child")
    public List<TopicReply> child;
}
