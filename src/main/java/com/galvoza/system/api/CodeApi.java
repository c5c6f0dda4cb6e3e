/*
 * Builds service URLs for sending a verification code and for changing the password. Each URL is
 * the hard-coded base followed by one action constant.
 */
package com.galvoza.system.api;

public class CodeApi {

    public static final int API_GET_CODE = 1;
    public static final int API_MODIFY_PWD = 2;

    /** method发送验证码 */
    public static final String ACTION_GET_CODE = "/Service.do?method=sendMessage&op=sendMessage";
    /**
     * Same query string as ACTION_GET_CODE, so getCodeUrl and getForgetPwdUrl return identical
     * URLs.
     */
    public static final String ACTION_GET_FORGET_CODE = "/Service.do?method=sendMessage&op=sendMessage";
    public static final String ACTION_MODIFY_PWD = "/Service.do?method=updatePassword&op=updatePassword";

    /**
     * Holds the action of whichever getter ran last.
     */
    public static String url;

    public static String getCodeUrl() {
        url = String.format(ACTION_GET_CODE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getForgetPwdUrl() {
        url = String.format(ACTION_GET_FORGET_CODE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getModifyPwdUrl() {
        url = String.format(ACTION_MODIFY_PWD);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
