/*
 * One favourite goods record: ids, name, image address and price, all strings.
 */
package com.galvoza.system.entity;

public class CollectEntity {
    public String fav_id;
    public String store_id;
    public String goods_id;
    public String goods_name;
    public String goods_image_url;
    public String goods_price;
}
