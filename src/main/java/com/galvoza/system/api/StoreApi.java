/*
 * Builds URLs for two store lists, one for self pickup and one for delivery. Each URL is the
 * hard-coded service base plus an index action that differs only in op.
 */
package com.galvoza.system.api;

public class StoreApi {

    public static final int API_GET_STORE_SELF_LIST = 1;
    public static final int API_GET_STORE_DISTRIBUTION_LIST = 2;

    /**自取门店列表*/
    public static final String ACTION_GET_STORE_SELF_LIST = "?act=index&op=store_mdzq";
    /**配送门店列表*/
    public static final String ACTION_GET_STORE_DISTRIBUTION_LIST = "?act=index&op=store_mdps";

    /**
     * Overwritten by both getters; holds the action of the latest call.
     */
    public static String url;

    public static String getStoreSelfListUrl() {
        url = String.format(ACTION_GET_STORE_SELF_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getStoreDistributionListUrl() {
        url = String.format(ACTION_GET_STORE_DISTRIBUTION_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
