/*
 * Fastjson model of a member: the id, username, nick name, sex, avatar and token, all strings read
 * from the keys in their annotations.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class User extends BaseModel {

    @JSONField(name = "member_id")
    public String memberId;
    @JSONField(name = "username")
    public String username;
    @JSONField(name = "nick_name")
    public String nickName;
    @JSONField(name = "member_sex")
    public String memberSex;
    @JSONField(name = "member_avatar")
    public String memberAvatar;
    @JSONField(name = "token")
    public String token;
}
