/*
 * Plain goods model holding a name, logo, price and sold count, all four set by the constructor.
 */
package com.selvivia.shopping.test;

import com.selvivia.shopping.base.BaseModel;

public class TestGoods extends BaseModel {

    public String name;
    public String logo;
    public double price;
    public int saled;

    public TestGoods(String name, String logo, double price, int saled) {
        this.name = name;
        this.logo = logo;
        this.price = price;
        this.saled = saled;
    }
}
