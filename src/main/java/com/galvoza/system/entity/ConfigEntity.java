/*
 * Bundles user name, key, address and province with two login-state booleans in public fields.
 */
package com.galvoza.system.entity;

/**
 * 配置实体类
 */
public class ConfigEntity {
    public String username;
    public String key;
    public String address;
    public boolean isLogin;
    public boolean isFirst;
    public String province;

}
