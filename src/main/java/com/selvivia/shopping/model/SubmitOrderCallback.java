/*
 * Fastjson model of an order-submit response; only pay_sn is read, into paySn.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class SubmitOrderCallback extends BaseModel {

    @JSONField(name = "pay_sn")
    public String paySn;
}
