/*
 * Builds absolute request URLs for the two checkout steps and for the address change. Each builder
 * appends a fixed action query string to a hard-coded service base. Each getter first stores its
 * chosen action in the shared static url field, so after any call url holds the most recently used
 * action.
 */
package com.galvoza.system.api;

public class BuyApi {

    public static final int API_GET_BUY_FIRST = 3;
    public static final int API_GET_BUY_SECOND = 4;

    /** action确认订单 */
    public static final String ACTION_GET_BUY_FIRST = "?act=member_buy&op=buy_step1";
    /** action提交订单 */
    public static final String ACTION_GET_BUY_SECOND = "?act=member_buy&op=buy_step2";
    /** action更换收货地址(货到付款) */
    public static final String ACTION_GET_CHANGE_ADDRESS = "?act=member_buy&op=change_address";

    /**
     * Null until the first getter runs; overwritten by every getter in this class.
     */
    public static String url;

    public static String getBuyFirstUrl() {
        // String.format with no arguments returns the constant unchanged, because the constant has
        // no format specifiers.
        url = String.format(ACTION_GET_BUY_FIRST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getBuySecondUrl() {
        url = String.format(ACTION_GET_BUY_SECOND);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getChangeAddressUrl() {
        url = String.format(ACTION_GET_CHANGE_ADDRESS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }
}
