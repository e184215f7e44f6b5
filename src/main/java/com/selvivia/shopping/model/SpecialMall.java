/*
 * Maps one special-page entry whose item_data key holds a nested object parsed into SpecialItem.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class SpecialMall extends BaseModel {

    @JSONField(name = "special_id")
    public String specialId;
    @JSONField(name = "item_id")
    public String itemId;
    @JSONField(name = "item_type")
    public String itemType;
    @JSONField(name = "item_usable")
    public String itemUsable;
    /**
     * Parsed as a nested object with SpecialItem's type, data, image and title keys.
     */
    @JSONField(name = "item_data")
    public SpecialItem itemData;
    @JSONField(name = "item_sort")
    public String itemSort;
}
