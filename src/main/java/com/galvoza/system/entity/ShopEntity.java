/*
 * One goods entry of ShopList: ids, name, prices, images, sales, stock and evaluation figures as
 * strings. xianshi_flag and group_flag are the only booleans; the presell, appoint, gift and fcode
 * markers stay strings.
 */
package com.galvoza.system.entity;

public class ShopEntity {
    public String goods_id;
    public String goods_name;
    public String goods_price;
    public String goods_marketprice;
    public String goods_image;
    public String goods_image_url;
    public String goods_salenum;
    public String pd_stock;
    public String fre_id;
    public boolean xianshi_flag;
    public boolean group_flag;
    public String is_presell;
    public String is_appoint;
    public String have_gift;
    public String is_fcode;
    public String evaluation_count;
    public String evaluation_good_star;
}
