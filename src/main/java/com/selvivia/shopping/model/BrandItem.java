/*
 * A brand entry with its display names and picture, plus a nested list of BrandCodeInfo records
 * read from code_info; BrandData reads one of these from its brand_list key.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class BrandItem extends BaseModel{
    @JSONField(name = "var_name")
    public String varName;
    @JSONField(name = "brand_id")
    public String brandId;
    @JSONField(name = "brand_name")
    public String brandName;
    @JSONField(name = "brand_pic")
    public String brandPic;
    @JSONField(name = "show_name")
    public String showName;
    @JSONField(name = "code_info")
    public List<BrandCodeInfo> codeInfo;
}
