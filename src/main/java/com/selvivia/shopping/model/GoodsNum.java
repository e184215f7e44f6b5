/*
 * Wraps the goods_num count, which fastjson binds into an int that is 0 when the key is absent.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class GoodsNum extends BaseModel {

    @JSONField(name = "goods_num")
    public int goodsNum;
}
