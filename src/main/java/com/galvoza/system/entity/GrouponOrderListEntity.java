/*
 * Serializable holder whose groupbuy_infolist field collects GrouponOrderEntity records in one
 * list.
 */
package com.galvoza.system.entity;

import java.io.Serializable;
import java.util.List;

public class GrouponOrderListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<GrouponOrderEntity> groupbuy_infolist;
}
