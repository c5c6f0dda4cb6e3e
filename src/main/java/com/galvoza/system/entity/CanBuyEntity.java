/*
 * Plain holder of four string fields, nested in ShopCanBuyEntity as canBuyInfo.
 */
package com.galvoza.system.entity;

public class CanBuyEntity {
    public String fre_flag;
    public String pd_stock;
    public String fre_tip;
    public String kc_flag;
}
