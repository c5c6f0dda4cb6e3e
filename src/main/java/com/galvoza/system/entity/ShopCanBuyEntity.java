/*
 * Wraps a CanBuyEntity in its canBuyInfo field.
 */
package com.galvoza.system.entity;

public class ShopCanBuyEntity {
    public CanBuyEntity canBuyInfo;
}
