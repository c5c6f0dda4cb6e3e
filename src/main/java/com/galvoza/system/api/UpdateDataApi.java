/*
 * Builds the app-update URL by appending the update_app method path to the hard-coded service
 * base. Its only int identifier is 3 rather than 1.
 */
package com.galvoza.system.api;

public class UpdateDataApi {

    public static final int API_GET_UPDATE_DATA = 3;

    /** method更新APP */
    public static final String ACTION_GET_UPDATE_DATA = "/Service.do?method=update_app";

    public static String url;

    public static String getUpdateDataUrl() {
        url = String.format(ACTION_GET_UPDATE_DATA);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
