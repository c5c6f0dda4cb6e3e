/*
 * Builds URLs for the member_redeem operations on points-exchange orders: listing them, confirming
 * receipt and cancelling. Each getter copies one action constant into the shared static url field.
 * It then returns the hard-coded service base with that action appended, so the three getters
 * differ only in the op value.
 */
package com.galvoza.system.api;

public class MyPointsExchangeApi {

    /**
     * The int identifiers 1 to 3 line up with the list, verify and cancel actions below.
     */
    public static final int API_GET_MY_POINTS_EXCHANGE_LIST = 1;
    /** 验证兑换 */
    public static final int API_GET_VERIFY_MY_POINTS_EXCHANGE = 2;
    /** 兑换取消 */
    public static final int API_GET_CANCEL_MY_POINTS_EXCHANGE = 3;

    /** 兑换列表 */
    public static final String ACTION_GET_MY_POINTS_EXCHANGE_LIST = "?act=member_redeem&op=orderlist";
    /** 验证兑换 */
    public static final String ACTION_GET_VERIFY_MY_POINTS_EXCHANGE = "?act=member_redeem&op=receiving_order";
    /** 兑换取消 */
    public static final String ACTION_GET_CANCEL_MY_POINTS_EXCHANGE = "?act=member_redeem&op=cancel_order";

    public static String url;

    public static String getPointsExchangeUrl() {
        url = String.format(ACTION_GET_MY_POINTS_EXCHANGE_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getVerifyPointsExchangeUrl() {
        url = String.format(ACTION_GET_VERIFY_MY_POINTS_EXCHANGE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getCancelPointsExchangeUrl() {
        url = String.format(ACTION_GET_CANCEL_MY_POINTS_EXCHANGE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
