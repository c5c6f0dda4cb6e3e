/*
 * Holds a single pay_sn string; PayEntity nests it under a field with the same name.
 */
package com.galvoza.system.entity;

public class Pay {
    public String pay_sn;
}
