/*
 * Carries a type and an id as public strings on a BaseModel subclass.
 */
package com.selvivia.shopping.model;

import com.selvivia.shopping.base.BaseModel;

public class PushedMsgExt extends BaseModel {

    public String type;
    public String id;
}
