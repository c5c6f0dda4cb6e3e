/*
 * Wraps a Pay object in a field that is also named pay_sn.
 */
package com.galvoza.system.entity;

public class PayEntity {
    public Pay pay_sn;
}
