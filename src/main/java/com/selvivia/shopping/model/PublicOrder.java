/*
 * Maps an order-placement JSON response, with the chosen address under address_info, invoice text
 * under inv_info and the vat_deny flag.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class PublicOrder extends BaseModel {

    @JSONField(name = "address_info")
    public AddressInfoBean addressInfo;
    @JSONField(name = "inv_info")
    public InvInfoBean invInfo;
    /**
     * Primitive boolean; a missing vat_deny key leaves it false.
     */
    @JSONField(name = "vat_deny")
    public boolean vatDeny;

    /**
     * The nested beans here don't extend BaseModel, unlike the outer class.
     */
    public static class AddressInfoBean {
        @JSONField(name = "address_id")
        public String addressId;
        @JSONField(name = "true_name")
        public String trueName;
        @JSONField(name = "area_id")
        public String areaId;
        @JSONField(name = "city_id")
        public String cityId;
        @JSONField(name = "area_info")
        public String areaInfo;
        @JSONField(name = "address")
        public String address;
        @JSONField(name = "tel_phone")
        public String telPhone;
        @JSONField(name = "mob_phone")
        public String mobPhone;
        /**
         * The default marker is kept as a string, not a boolean.
         */
        @JSONField(name = "is_default")
        public String isDefault;
        @JSONField(name = "dlyp_id")
        public String dlypId;
        @JSONField(name = "member_id")
        public String memberId;
    }

    /**
     * Holds only the invoice content text.
     */
    public static class InvInfoBean {
        /**
         * content :
         */
        @JSONField(name = "content")
        public String content;
    }
}
