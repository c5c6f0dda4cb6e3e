package com.galvoza.system.entity;

/**
 * Dates, price and limit are strings; voucher_state and voucher_state_text are separate fields, so
 * updating one leaves the other unchanged.
 */
public class VoucherEntity {
    public String voucher_t_id;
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
    public String voucher_state_text;
    public String voucher_t_customimg;
    public String voucher_order_id;
    public String store_name;
    public String store_domain;
    public String store_id;
}
