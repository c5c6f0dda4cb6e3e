/*
 * Builds the voucher-list URL from the member_redeem act, unlike VoucherApi, which uses
 * member_voucher. The action is also stored in the static url field.
 */
package com.galvoza.system.api;

public class MyVoucherApi {

    public static final int API_GET_VOUCHER_LIST = 1;

    /** 代金券列表 */
    public static final String ACTION_GET_VOUCHER_LIST = "?act=member_redeem&op=voucher_list";

    public static String url;

    public static String getMyVoucherUrl() {
        url = String.format(ACTION_GET_VOUCHER_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
