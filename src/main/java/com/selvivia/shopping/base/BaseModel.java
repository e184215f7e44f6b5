/*
 * Empty Serializable base for model classes, with no fields or methods.
 */
package com.selvivia.shopping.base;

import java.io.Serializable;

public class BaseModel implements Serializable{

}
