/*
 * Serializable phone and address strings for an order's receiver.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class MyOrderAddressPhone implements Serializable {
    private static final long serialVersionUID = 1L;
    public String phone;
    public String address;
}
