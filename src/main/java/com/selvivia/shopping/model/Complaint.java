/*
 * Complaint page data: a list of CatList categories and the site_qq string.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

import java.util.List;

public class Complaint extends BaseModel{
    @JSONField(name = "cat_list")
    public List<CatList> catList;
    @JSONField(name = "site_qq"  )
    public String siteQQ;
}
