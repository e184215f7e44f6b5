/*
 * One credit rating line as in the sample above. percent and credit stay Strings, so a value such
 * as 75.0% keeps its percent sign, which has to be removed before the number can be parsed.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class CreditItem extends BaseModel {

    /**
     * text : 描述相符
     * percent : 75.0%
     * percent_text : 低
     * percent_class : high
     * credit : 3.0
     */

    @JSONField(name = "text")
    public String text;
    @JSONField(name = "percent")
    public String percent;
    @JSONField(name = "percent_text")
    public String percentText;
    @JSONField(name = "percent_class")
    public String percentClass;
    @JSONField(name = "credit")
    public String credit;
}
