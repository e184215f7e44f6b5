/*
 * Shopping cart contents: the sum as a double and one CartItem per store, read from store_arr.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class Cart extends BaseModel {

    @JSONField(name = "sum")
    public double sum;
    @JSONField(name = "store_arr")
    public List<CartItem> cartItems;

}
