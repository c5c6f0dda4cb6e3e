/*
 * One attribute with an id and a name, holding its ShopDetailAttrInfoEntity children.
 */
package com.galvoza.system.entity;

import java.util.List;

public class ShopDetailAttrEntity {
    public String attr_id;
    public String attr_name;
    public List<ShopDetailAttrInfoEntity> son_attr;
}
