/*
 * Holds a return message string and a return value string.
 */
package com.galvoza.system.entity;

public class ReturnResultEntity {
    public String return_msg;
    public String return_value;
}
