/*
 * Serializable invoice record made of an id, a title and a content string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class InvoiceEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String inv_id;
    public String inv_title;
    public String inv_content;
}
