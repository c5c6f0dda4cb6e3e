/*
 * Serializable holder gathering MyPointsExchangeOrderEntity records under order_list.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyPointsExchangeListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<MyPointsExchangeOrderEntity> order_list;
}
