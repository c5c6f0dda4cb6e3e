/*
 * Serializable region entry pairing an area id with its area name.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class RegionAddressEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String area_id;
    public String area_name;

}
