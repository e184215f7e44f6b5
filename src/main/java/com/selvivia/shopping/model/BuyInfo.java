/*
 * Buy-now summary holding a String sum and freight, the BuyGoods item read from buy_goods_info,
 * and an is_book flag as a String.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class BuyInfo extends BaseModel {

    @JSONField(name = "sum")
    public String sum;
    @JSONField(name = "freight")
    public String freight;
    @JSONField(name = "buy_goods_info")
    public BuyGoods buyGoods;
    @JSONField(name = "is_book")
    public String isBook;

}
