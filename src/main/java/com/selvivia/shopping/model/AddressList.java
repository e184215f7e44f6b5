/*
 * Wraps the list of Address records that fastjson reads from the JSON key address_list.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class AddressList extends BaseModel {

    @JSONField(name = "address_list")
    public List<Address> addressInfos;
}
