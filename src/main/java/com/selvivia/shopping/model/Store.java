/*
 * Fastjson model of a store summary. Each field is bound to the snake_case JSON key in its
 * annotation, with the three credit ratings nested in StoreCredit and the presales entries read as
 * a Sales list.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class Store extends BaseModel {

    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "store_avatar_url")
    public String storeAvatarUrl;
    @JSONField(name = "store_collect")
    public String storeCollect;
    @JSONField(name = "store_qq")
    public String storeQq;
    @JSONField(name = "store_credit")
    public StoreCredit storeCredit;
    @JSONField(name = "store_presales")
    public List<Sales> storePresales;

    /**
     * Holds the description, service and delivery credit ratings, each a CreditItem. StoreInfo
     * reuses this type for its own credit block.
     */
    public static class StoreCredit extends BaseModel {
        @JSONField(name = "store_desccredit")
        public CreditItem storeDesccredit;
        @JSONField(name = "store_servicecredit")
        public CreditItem storeServicecredit;
        @JSONField(name = "store_deliverycredit")
        public CreditItem storeDeliverycredit;
    }
}
