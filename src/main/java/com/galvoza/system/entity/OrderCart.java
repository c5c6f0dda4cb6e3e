/*
 * Serializable per-store block of an order: store name, goods total, freight and its message, a
 * voucher list, OrderGoods lines and a rule string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class OrderCart implements Serializable {
    private static final long serialVersionUID = 1L;
    public String store_name;
    public String store_goods_total;//商品费用
    public String freight;//运费
    public List<Object> store_vouche_list;//店铺优惠券列表
    public String freight_message;
    public List<OrderGoods> goods_list;
    public String store_mansong_rule_list;//满即送活动
}
