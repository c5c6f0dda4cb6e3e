/*
 * Holds CartEntity lines together with a sum that is kept as a string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class CartList implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<CartEntity> cart_list;
    public String sum;
}
