/*
 * Builds the member_voucher voucher-list URL as the hard-coded service base followed by
 * ACTION_GET_VOUCHER, which is also stored in the static url field.
 */
package com.galvoza.system.api;

public class VoucherApi {

    public static final int API_GET_VOUCHER = 1;

    public static final String ACTION_GET_VOUCHER = "?act=member_voucher&op=voucher_list";

    public static String url;

    public static String getVoucherUrl() {
        url = String.format(ACTION_GET_VOUCHER);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
