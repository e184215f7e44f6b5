/*
 * Carries the cart item count from cart_count as an int.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class CartCount extends BaseModel {
    @JSONField(name = "cart_count")
    public int cartCount;
}
