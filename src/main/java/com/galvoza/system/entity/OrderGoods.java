/*
 * Serializable goods line held in OrderCart's goods_list. It has ids for goods, cart, store,
 * transport and promotion, plus price, count, freight, storage and total, all as strings. Numeric
 * values must be parsed by the caller, and any field stays null until it is set.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class OrderGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_num;
    public String goods_image_url;
    public String bl_id;
    public String state;
    public String storage_state;
    public String goods_freight;
    public String goods_commonid;
    public String goods_storage;
    public String cart_id;
    public String store_id;
    public String transport_id;
    public String goods_total;
    public String promotions_id;
    public String ifxianshi;
    public String premiums;
}
