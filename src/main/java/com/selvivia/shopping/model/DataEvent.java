/*
 * Event payload that carries one kind of data at a time: each constructor fills only its own field
 * or fields and leaves the rest null, so receivers must check which field is set.
 */
package com.selvivia.shopping.model;

public class DataEvent {
    public Area area;
    public Address address ;

    public StoreInfo mStore;

   public String index ;
    public String data ;

    public String message;

    public DataEvent() {
    }

    public DataEvent(String message) {
        this.message = message;
    }

    public DataEvent(Area area) {
        this.area = area;
    }

    public DataEvent(Address address) {
        this.address = address;
    }

    public DataEvent(StoreInfo store){
         this.mStore=store;

    }
    /**
     * index and data are set only together, through this constructor.
     */
    public DataEvent(String index, String data) {
        this.index = index;
        this.data = data;
    }
}
