/*
 * Plain data holder for one delivery address, filled by fastjson from snake_case JSON keys mapped
 * onto camelCase public fields through @JSONField; every value, including the default flag, is
 * held as a String.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

/**
 * 地址
 * */
public class Address extends BaseModel {

    @JSONField(name = "address_id")
    public String addressId;
    @JSONField(name = "dlyp_id")
    public String dlypId;
    @JSONField(name = "member_id")
    public String memberId;
    @JSONField(name = "true_name")
    public String trueName;
    @JSONField(name = "mob_phone")
    public String mobPhone;
    @JSONField(name = "tel_phone")
    public String telPhone;
    @JSONField(name = "city_id")
    public String cityId;
    @JSONField(name = "area_id")
    public String areaId;
    @JSONField(name = "area_info")
    public String areaInfo;            //地区
    @JSONField(name = "address")
    public String address;                //具体(如路牌号店铺号楼层)
    /**
     * The default flag stays a String, so callers compare its text rather than test a boolean.
     */
    @JSONField(name = "is_default")
    public String isDefault;

}
