package com.galvoza.system.entity;

/**
 * version is held as a string, and string comparison does not order numeric parts.
 */
public class UpdateDataEntity {
    public String downurl;
    public String version;
}
