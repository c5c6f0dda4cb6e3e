package com.galvoza.system.entity;

/**
 * Holds key and username only; both start null until assigned.
 */
public class UserEntity {
    /**
     * key
     */
    public String key;
    /**
     * 用户名
     */
    public String username;
}
