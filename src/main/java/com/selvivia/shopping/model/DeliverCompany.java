/*
 * Holds one delivery company record that fastjson fills from JSON, with each annotated field bound
 * to the snake_case key named in its JSONField.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class DeliverCompany extends BaseModel {

    @JSONField(name = "id")
    public String id;
    @JSONField(name = "e_code")
    public String eCode;
    @JSONField(name = "e_name")
    public String eName;
    @JSONField(name = "e_letter")
    public String eLetter;
    @JSONField(name = "e_order")
    public String eOrder;
    @JSONField(name = "e_url")
    public String eUrl;
    @JSONField(name = "e_zt_state")
    public String eZtState;

    /**
     * Has no JSONField annotation and starts at 0.
     */
    public int flag;

    /**
     * Returns eName alone, so the text form is null when e_name is absent.
     */
    @Override
    public String toString() {
        return eName;
    }
}
