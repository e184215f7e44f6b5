/*
 * Full record of one circle, mapped from snake_case JSON: descriptive texts, counts, master info,
 * notice, status and audit flags. Most values, the counts included, stay Strings, so they need
 * parsing before arithmetic. Only rand is a double and is_in an int.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class Circle extends BaseModel{

    @JSONField(name = "circle_id")
    public String circleId;
    @JSONField(name = "circle_name")
    public String circleName;
    @JSONField(name = "circle_tag")
    public String circleTag;
    @JSONField(name = "circle_desc")
    public String circleDesc;
    @JSONField(name = "circle_img")
    public String circleImg;
    /**
     * circle_gcount, circle_thcount and circle_mcount are Strings, so compared as text "9" ranks
     * above "10" unless they are parsed first.
     */
    @JSONField(name = "circle_gcount")
    public String circleGcount;
    @JSONField(name = "circle_thcount")
    public String circleThcount;
    @JSONField(name = "circle_mcount")
    public String circleMcount;
    @JSONField(name = "circle_masterid")
    public String circleMasterid;
    @JSONField(name = "circle_mastername")
    public String circleMastername;
    @JSONField(name = "circle_noticetime")
    public String circleNoticetime;
    @JSONField(name = "circle_notice")
    public String circleNotice;
    @JSONField(name = "circle_pursuereason")
    public String circlePursuereason;
    @JSONField(name = "circle_status")
    public String circleStatus;
    @JSONField(name = "circle_joinaudit")
    public String circleJoinaudit;
    @JSONField(name = "circle_addtime")
    public String circleAddtime;
    /**
     * rand is the only floating-point field in this class.
     */
    @JSONField(name = "rand")
    public double rand;
    @JSONField(name = "class_id")
    public String classId;
    @JSONField(name = "is_recommend")
    public String isRecommend;
    @JSONField(name = "is_hot")
    public String isHot;
    @JSONField(name = "mapply_open")
    public String mapplyOpen;
    @JSONField(name = "mapply_ml")
    public String mapplyMl;
    @JSONField(name = "new_verifycount")
    public String newVerifycount;
    @JSONField(name = "new_informcount")
    public String newInformcount;
    @JSONField(name = "new_mapplycount")
    public String newMapplycount;
    @JSONField(name = "circle_statusinfo")
    public String circleStatusinfo;
    /**
     * is_in is an int, unlike String flags such as is_hot and is_recommend, so it is tested
     * numerically.
     */
    @JSONField(name = "is_in")
    public int isIn;
}
