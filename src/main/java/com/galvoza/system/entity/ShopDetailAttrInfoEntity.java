/*
 * Child value of a ShopDetailAttrEntity: a son_id and a son_name.
 */
package com.galvoza.system.entity;

public class ShopDetailAttrInfoEntity {
    public String son_id;
    public String son_name;
}
