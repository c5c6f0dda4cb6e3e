/*
 * Serializable record of one points-exchange order: order id and number, buyer id, name and email,
 * add time, goods id, total points and state, all as strings. Its MyPointsExchangeShopEntity items
 * are held in prodlist.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyPointsExchangeOrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String point_orderid;
    public String point_ordersn;
    public String point_buyerid;
    public String point_buyername;
    public String point_buyeremail;
    public String point_addtime;
    public String point_goodsid;
    public String point_allpoint;
    public String point_orderstate;
    public List<MyPointsExchangeShopEntity> prodlist;
}
