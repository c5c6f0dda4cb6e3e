/*
 * Serializable holder gathering MyVoucherEntity records under voucher_list.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class MyVoucherListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<MyVoucherEntity> voucher_list;
}
