/*
 * Serializable pair of a username string and a veriCode string.
 */
package com.galvoza.system.entity;

import java.io.Serializable;

public class CodeEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String username;
    public String veriCode;

}
