/*
 * Carries a single message string, set once through the constructor.
 */
package com.selvivia.shopping.model;

public class OrderStatusChageEvent {

    public String msg;

    public OrderStatusChageEvent(String msg) {
        this.msg = msg;
    }
}
