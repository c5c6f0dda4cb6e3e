/*
 * Plain holder of three string fields plus an untyped content object.
 */
package com.galvoza.system.entity;

public class ChangeAddressEntity {
    public String allow_offpay;
    public String offpay_hash;
    public String offpay_hash_batch;
    public Object content;
}
