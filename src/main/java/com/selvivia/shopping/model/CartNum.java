/*
 * Reads cart_count as a String, whereas CartCount reads the same key as an int.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class CartNum extends BaseModel {

    /**
     * cart_count : 10
     */

    @JSONField(name = "cart_count")
    public String cartNum;
}
