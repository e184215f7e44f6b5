/*
 * Brand details read from JSON and used as the elements of BrandItem.codeInfo; id, name, picture,
 * recommend flag and introduction are all kept as Strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class BrandCodeInfo extends BaseModel {
    @JSONField(name = "brand_id")
    public String brandId;
    @JSONField(name = "brand_name")
    public String brandName;
    @JSONField(name = "brand_pic")
    public String brandPic;
    @JSONField(name = "brand_recommend")
    public String brandRecommend;
    @JSONField(name = "brand_introduction")
    public String brandIntroduction;
}
