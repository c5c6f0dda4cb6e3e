/*
 * Serializable holder collecting RegionAddressEntity entries in one list field.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class RegionAddressList implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<RegionAddressEntity> list;
}
