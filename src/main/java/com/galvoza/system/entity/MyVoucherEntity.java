/*
 * Serializable voucher record listed by MyVoucherListEntity: id, code, title, description, start
 * and end dates, price, limit, state, custom image, order id and store fields. All are strings, so
 * dates and amounts must be parsed before use.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class MyVoucherEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String voucher_id;
    public String voucher_code;
    public String voucher_title;
    public String voucher_desc;
    public String voucher_start_date;
    public String voucher_end_date;
    public String voucher_price;
    public String voucher_limit;
    public String voucher_store_id;
    public String voucher_state;
    public String voucher_t_customimg;
    public String voucher_order_id;
    public String store_name;
    public String store_id;
}
