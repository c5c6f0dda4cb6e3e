/*
 * Wraps a ShopDetailInfoEntity in its comm_info field.
 */
package com.galvoza.system.entity;

public class ShopDetailEntity {
    public ShopDetailInfoEntity comm_info;
}
