/*
 * Serializable goods line inside MyOrderEntity: id, name, image address, count and price, each as
 * a string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class OrderGoodsList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_name;
    public String goods_image_url;
    public String goods_num;
    public String goods_price;
}
