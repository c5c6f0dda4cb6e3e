/*
 * Serializable record of one order, nested in MyOrderListEntity. It carries amounts, ids and
 * states as strings, a MyOrderAddress under extend_order_common and its goods as OrderGoodsList
 * items. Four booleans mark whether the order is locked and whether it can be received, delivered
 * or cancelled.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyOrderEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_amount;
    public String order_state;
    public String order_id;
    public MyOrderAddress extend_order_common;
    public String state_desc;
    public String shipping_fee;
    public String order_amount;
    public String payment_name;
    public boolean if_lock;
    public List<OrderGoodsList> extend_order_goods;
    public boolean if_receive;
    public boolean if_deliver;
    public boolean if_cancel;
    public String order_sn;
    public String pay_sn;
    public String pd_amount;
    public String evaluation_state;
    public String store_name;
    public String store_pstype;
}
