/*
 * Wraps one goods_image value; its text form is that value, or null if the key is absent.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ImageItem extends BaseModel {

    @JSONField(name = "goods_image")
    public String img;

    @Override
    public String toString() {
        return img;
    }
}
