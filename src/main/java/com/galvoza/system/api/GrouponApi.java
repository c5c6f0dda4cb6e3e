package com.galvoza.system.api;

/**
 * Builds the group-buy list URL; page and curpage are appended as given, so getGrouponUrl("10",
 * "2") ends with &page=10&curpage=2.
 */
public class GrouponApi {

    public static final int API_GET_GROUPON = 1;

    /** action团购列表 */
    public static final String ACTION_GET_GROUPON = "?act=index&op=groupbuy_list";

    public static String url;

    public static String getGrouponUrl(String page, String curpage) {
        url = String.format(ACTION_GET_GROUPON);
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&page=").append(page).append("&curpage=").append(curpage).toString();
    }

}
