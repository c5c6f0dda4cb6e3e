/*
 * Detail record with id, name, stock, freight id, price and comment figures as strings. Its
 * comm_image_url is a list of ShopDetailImgEntity rather than one string, and attr_arrs holds the
 * attributes.
 */
package com.galvoza.system.entity;

import java.util.List;

public class ShopDetailInfoEntity {
    public String comm_id;
    public String comm_name;
    public List<ShopDetailImgEntity> comm_image_url;
    public String pd_stock;
    public String fre_id;
    public String comm_price;
    public List<ShopDetailAttrEntity> attr_arrs;
    public String commentCount;
    public String commentScore;
}
