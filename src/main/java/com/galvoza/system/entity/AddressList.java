/*
 * Groups AddressEntity records into one serializable list holder.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class AddressList implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<AddressEntity> list;
}
