/*
 * Serializable line of a points-exchange order: record and order ids, goods id, name, points,
 * count and image, each as a string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class MyPointsExchangeShopEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String point_recid;
    public String point_orderid;
    public String point_goodsid;
    public String point_goodsname;
    public String point_goodspoints;
    public String point_goodsnum;
    public String point_goodsimage;
}
