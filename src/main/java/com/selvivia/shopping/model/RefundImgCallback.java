/*
 * Binds an uploaded refund picture's pic id and file_name from the upload response.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class RefundImgCallback extends BaseModel {


    /**
     * pic : 110
     * file_name : 1538043667/Sun_1809/27_36/43_desc_IMG_20180927_154705.jpg
     *
     */
    @JSONField(name = "pic")
    public String pic;
    /**
     * The path text is kept as returned.
     */
    @JSONField(name = "file_name")
    public String fileName;
}
