package com.galvoza.system.api;

/**
 * Builds the login URL from a method-style path rather than an act/op query, and records that path
 * in the static url.
 */
public class LoginApi {

    /** method登录 */
    public static final String ACTION_LOGIN = "/Service.do?method=login";

    public static String url;

    public static String getLoginUrl() {
        url = String.format(ACTION_LOGIN);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
