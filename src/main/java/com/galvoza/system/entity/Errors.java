/*
 * Holds an error string and a message string as public fields.
 */
package com.galvoza.system.entity;

public class Errors {
    public String error;
    public String msg;
}
