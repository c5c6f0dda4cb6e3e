/*
 * Serializable record of one group-buy listing, collected by GrouponOrderListEntity. It holds the
 * goods id, name and image, start and end time texts, prices, rebate, bought quantity and upper
 * limit, all as strings.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class GrouponOrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_name;
    public String goods_image_url;
    public String start_time_text;
    public String end_time_text;
    public String groupbuy_price;
    public String goods_price;
    public String groupbuy_rebate;
    public String buy_quantity;
    public String upper_limit;
}
