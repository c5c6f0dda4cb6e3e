/*
 * Holds one delivery address of a member as public string fields, serializable so it can be passed
 * between components.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class AddressEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String address_id;
    public String member_id;
    public String true_name;
    public String area_id;
    public String city_id;
    public String area_info;//省 市 区
    public String address;
    public String tel_phone;
    public String mob_phone;
}
