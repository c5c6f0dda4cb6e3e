/*
 * Holds a plain list of invoice content strings in one field.
 */
package com.galvoza.system.entity;

import java.util.List;

public class InvoiceContentEntity {
    public List<String> invoice_content_list;
}
