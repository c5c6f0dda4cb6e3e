/*
 * Serializable order data: an offpay display flag, a cart flag, invoice info, two hash strings, an
 * AddressEntity and the available deposit.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class OrderEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public boolean ifshow_offpay;
    public String ifcart;
    public Object inv_info;
    public String vat_hash;
    public AddressEntity address_info;
    public String freight_hash;
    public String available_predeposit;
}
