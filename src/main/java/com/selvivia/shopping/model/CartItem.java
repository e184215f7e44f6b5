/*
 * One store's group in the cart, holding its CartGoods lines. The JSON key free_freight lands in
 * freight, and isChecked starts false with no JSON mapping.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class CartItem extends BaseModel {

    @JSONField(name = "store_id")
    public String storeId;
    @JSONField(name = "store_name")
    public String storeName;
    @JSONField(name = "free_freight")
    public String freight;
    @JSONField(name = "goods")
    public List<CartGoods> cartGoods;

    public boolean isChecked = false;

}
