/*
 * Describes a block of three tiles, one square and two rectangles, each bound from JSON as an
 * image, type and data triple like ItemA.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class ItemD extends BaseModel {

    @JSONField(name = "square_image")
    public String squareImage;
    @JSONField(name = "square_type")
    public String squareType;
    @JSONField(name = "square_data")
    public String squareData;
    /**
     * rectangle1 and rectangle2 use separate keys with the same shape; no list groups them.
     */
    @JSONField(name = "rectangle1_image")
    public String rectangle1Image;
    @JSONField(name = "rectangle1_type")
    public String rectangle1Type;
    @JSONField(name = "rectangle1_data")
    public String rectangle1Data;
    @JSONField(name = "rectangle2_image")
    public String rectangle2Image;
    @JSONField(name = "rectangle2_type")
    public String rectangle2Type;
    @JSONField(name = "rectangle2_data")
    public String rectangle2Data;
}
