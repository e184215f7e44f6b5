/*
 * Model whose public string fields fastjson fills from the snake_case JSON keys named in each
 * JSONField annotation.
 */
package com.selvivia.shopping.page.shopping.fragment;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

class GoodsImgText extends BaseModel {
    /**
     * A field stays null when its key is missing from the parsed JSON.
     */
    @JSONField(name = "goods_commonid")
    public String goodsCommonid;
    @JSONField(name = "goods_body")
    public String goodsBody;
    @JSONField(name = "mobile_body")
    public String mobileBody;
    @JSONField(name = "plateid_top")
    public String plateidTop;
    @JSONField(name = "plateid_bottom")
    public String plateidBottom;
}
