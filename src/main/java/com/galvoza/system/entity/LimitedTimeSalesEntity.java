/*
 * Serializable record of one timed sale: goods id, name and image, normal and sale prices,
 * discount, and start and end times, each kept as a string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class LimitedTimeSalesEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_price;
    public String image_url;
    public String xianshi_discount;
    public String xianshi_price;
    public String end_time;
    public String goods_name;
    public String start_time;
}
