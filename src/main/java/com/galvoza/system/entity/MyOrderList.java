/*
 * Serializable top-level holder whose order_group_list gathers MyOrderListEntity groups.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrderList implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<MyOrderListEntity> order_group_list;
}
