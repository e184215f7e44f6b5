/*
 * One goods review with an optional follow-up round: score, time, author id and name, content,
 * explain text and image lists for both rounds, plus the author's avatar.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class Comment extends BaseModel {

    @JSONField(name = "geval_scores")
    public String gevalScores;
    @JSONField(name = "geval_addtime")
    public String gevalAddtime;
    @JSONField(name = "geval_frommemberid")
    public String gevalFrommemberid;
    @JSONField(name = "geval_frommembername")
    public String gevalFrommembername;
    @JSONField(name = "geval_content")
    public String gevalContent;
    @JSONField(name = "geval_explain")
    public String gevalExplain;
    /**
     * Image lists map only the keys ending in _240.
     */
    @JSONField(name = "geval_image_240")
    public List<String> gevalImg;
    @JSONField(name = "member_avatar")
    public String memberAvatar;
    /**
     * The _again fields mirror the first-round ones and stay null when the JSON has no follow-up.
     */
    @JSONField(name = "geval_addtime_again")
    public String gevalAddtimeAgain;
    @JSONField(name = "geval_content_again")
    public String gevalContentAgain;
    @JSONField(name = "geval_explain_again")
    public String gevalExplainAgain;
    @JSONField(name = "geval_image_again_240")
    public List<String> gevalAgainImg;

}
