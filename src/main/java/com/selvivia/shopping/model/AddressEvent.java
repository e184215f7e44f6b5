/*
 * Carries one Address instance as the payload of an event object.
 */
package com.selvivia.shopping.model;

public class AddressEvent {
    public Address address ;

    public AddressEvent(Address address) {
        this.address = address;
    }
}
