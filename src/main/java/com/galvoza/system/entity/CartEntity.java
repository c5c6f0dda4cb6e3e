/*
 * Describes one cart line with buyer, store and goods fields. Every value, including price,
 * quantity and sum, is kept as a string, so callers must parse numbers themselves.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class CartEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String cart_id;
    public String buyer_id;
    public String store_id;
    public String store_name;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_num;
    public String goods_image_url;
    public String goods_sum;
}
