/*
 * One complaint type with id, name, description and sort order, all kept as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ComplaintType extends BaseModel {

    /**
     * mct_id : 1                                投诉类型ID
     * mct_name : 领取商品后的服务和质量问题         投诉类型名称
     * mct_introduce : 领取商品后的服务和质量问题    投诉类型说明
     * mct_sort : 0                                投诉类型显示顺序
     */

    @JSONField(name = "mct_id")
    public String mctId;
    @JSONField(name = "mct_name")
    public String mctName;
    @JSONField(name = "mct_introduce")
    public String mctIntroduce;
    @JSONField(name = "mct_sort")
    public String mctSort;

    /**
     * Returns mctName so the type can be listed by its text directly; unlike Area's toString it
     * gives null when the name is missing.
     */
    @Override
    public String toString() {
        return mctName;

    }
}
