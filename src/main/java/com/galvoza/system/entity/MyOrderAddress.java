/*
 * Serializable receiver block of an order: a MyOrderAddressPhone, a receiver name and untyped
 * invoice info.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class MyOrderAddress implements Serializable {
    private static final long serialVersionUID = 1L;
    public MyOrderAddressPhone reciver_info;
    public String reciver_name;
    public Object invoice_info;
}
