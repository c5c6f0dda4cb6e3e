package com.galvoza.system.api;

/**
 * Builds URLs for listing orders, cancelling an order and confirming receipt. Only the list URL
 * carries parameters in its query string; the cancel and receive URLs hold just the action, so no
 * order data is part of them. Each getter stores its action in the static url first.
 */
public class MyOrderApi {

    /** 订单列表 */
    public static final int API_GET_MY_ORDER_LIST = 1;
    /** 取消订单 */
    public static final int API_GET_CANCEL_ORDER = 2;
    /** 确认收货 */
    public static final int API_GET_RECEIVE_ORDER = 3;

    /** action订单列表 */
    public static final String ACTION_GET_MY_ORDER_LIST = "?act=member_order&op=order_list";
    /** action取消订单 */
    public static final String ACTION_GET_CANCEL_ORDER = "?act=member_order&op=order_cancel";
    /** action确认收货 */
    public static final String ACTION_GET_RECEIVE_ORDER = "?act=member_order&op=order_receive";

    public static String url;

    /**
     * @param state_type 0全部 1待付款 2待发货 3待收货 4待评价
     */
    public static String getMyOrderListUrl(String key, String page, String curpage, String state_type) {
        url = String.format(ACTION_GET_MY_ORDER_LIST);
        // Values are appended unencoded in the order key, page, curpage, state_type, e.g. ("k",
        // "10", "1", "0") ends with &key=k&page=10&curpage=1&state_type=0.
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&key=").append(key).append("&page=").append(page).append("&curpage=").append(curpage).append("&state_type=").append(state_type).toString();
    }

    public static String getCancelOrderUrl() {
        url = String.format(ACTION_GET_CANCEL_ORDER);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getReceiveOrderUrl() {
        url = String.format(ACTION_GET_RECEIVE_ORDER);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
