/*
 * Fastjson model of a store's full profile, with each public field bound to the JSON key in its
 * annotation. Every field except the favourite flag, the credit block and the slider list stays a
 * raw string.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class StoreInfo extends BaseModel {

    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "store_avatar")
    public String storeAvatar;
    @JSONField(name = "mb_title_img")
    public String mbTitleImg;
    /**
     * Parsed as a boolean. The key is spelled is_favorate, and it must match the server's key
     * exactly for this field to bind.
     */
    @JSONField(name = "is_favorate")
    public boolean isFavorate;
    @JSONField(name = "store_collect")
    public String storeCollect;
    @JSONField(name = "store_qq")
    public String storeQq;
    @JSONField(name = "store_description")
    public String storeDescription;
    @JSONField(name = "store_url")
    public String storeUrl;
    @JSONField(name = "sc_name")
    public String scName;
    /**
     * Reuses Store.StoreCredit, so the credit JSON has the same shape in both models.
     */
    @JSONField(name = "store_credit")
    public Store.StoreCredit storeCredit;
    @JSONField(name = "store_company_name")
    public String storeCompanyName;
    @JSONField(name = "area_info")
    public String areaInfo;
    @JSONField(name = "store_time_text")
    public String storeTimeText;
    @JSONField(name = "store_zy")
    public String storeZy;
    @JSONField(name = "store_workingtime")
    public String storeWorkingtime;
    @JSONField(name = "store_phone")
    public String storePhone;
    @JSONField(name = "mb_sliders")
    public List<StoreSlider> mbSliders;
}
