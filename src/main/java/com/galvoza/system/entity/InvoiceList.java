/*
 * Wraps InvoiceEntity records in the invoice_list field.
 */
package com.galvoza.system.entity;

import java.util.List;

public class InvoiceList {
    public List<InvoiceEntity> invoice_list;
}
