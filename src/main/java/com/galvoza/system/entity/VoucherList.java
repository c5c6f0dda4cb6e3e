package com.galvoza.system.entity;

import java.util.List;

/**
 * Holds VoucherEntity entries under voucher_list; it is null when unset, not an empty list.
 */
public class VoucherList {
    public List<VoucherEntity> voucher_list;
}
