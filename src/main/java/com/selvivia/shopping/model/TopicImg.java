/*
 * Fastjson model of one attached image: the full file name and the thumbnail, both as strings.
 */
package com.selvivia.shopping.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.selvivia.shopping.base.BaseModel;

public class TopicImg extends BaseModel {

    @JSONField(name = "affix_filename")
    public String affixFilename;
    @JSONField(name = "affix_filethumb")
    public String affixFilethumb;
}
