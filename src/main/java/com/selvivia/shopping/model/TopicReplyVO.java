/*
 * Fastjson wrapper whose reply_info key holds the list of TopicReply entries.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class TopicReplyVO extends BaseModel {

    @JSONField(name = "reply_info")
    public List<TopicReply> replyInfo;
}
