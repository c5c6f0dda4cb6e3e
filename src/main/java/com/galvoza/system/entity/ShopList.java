/*
 * Wraps ShopEntity records in the goods_list field.
 */
package com.galvoza.system.entity;

import java.util.List;

public class ShopList {
    public List<ShopEntity> goods_list;
}
