/*
 * One payment group: its MyOrderEntity items, together with the group's pay_sn, pay amount and add
 * time strings.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrderListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<MyOrderEntity> order_list;
    public String pay_sn;
    public String pay_amount;
    public String add_time;
}
