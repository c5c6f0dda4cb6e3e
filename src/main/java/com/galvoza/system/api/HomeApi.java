/*
 * Builds the home-page data URL as the hard-coded service base followed by ACTION_GET_HOME, and
 * leaves that action in the static url field.
 */
package com.galvoza.system.api;

public class HomeApi {

    public static final int API_GET_HOME = 1;

    /** method首页信息 */
    public static final String ACTION_GET_HOME = "/Service.do?method=index&op=indexad";

    public static String url;

    public static String getHomeUrl() {
        url = String.format(ACTION_GET_HOME);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
