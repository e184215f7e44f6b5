/*
 * Holds a message type string and an int value, neither with a JSON name mapping.
 */
package com.selvivia.shopping.model;

import com.selvivia.shopping.base.BaseModel;

public class CustomMsg extends BaseModel {
    public String type ;

    public int value ;
}
