/*
 * Holds address form values whose field names already match the snake_case keys, so they need no
 * @JSONField mapping; key sits alongside the address fields and address_id.
 */
package com.selvivia.shopping.model;

import com.selvivia.shopping.base.BaseModel;

public class AddressParams extends BaseModel {
    public String key;
    public String true_name;
    public String mob_phone;
    public String tel_phone;
    public String city_id;
    public String area_id;
    public String area_info;                //地区
    public String address;                  //具体(如路牌号店铺号楼层)
    public String is_default;
    public String address_id;               // 地址表ID


}
