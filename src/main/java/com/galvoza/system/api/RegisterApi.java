/*
 * Builds the registration URL as the hard-coded service base followed by the register method path,
 * and stores that path in the static url field.
 */
package com.galvoza.system.api;

public class RegisterApi {

    public static final int API_REGISTER = 1;

    /** method注册 */
    public static final String ACTION_REGISTER = "/Service.do?method=register";

    public static String url;

    public static String getRegisterUrl() {
        url = String.format(ACTION_REGISTER);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
