package com.galvoza.system.api;

/**
 * Builds the time-limited discount list URL, appending page and curpage unencoded after the
 * action, e.g. ("10", "1") ends with &page=10&curpage=1; the action path is also stored in the
 * static url.
 */
public class LimitedTimeSalesApi {

    public static final int API_GET_LIMITED_TIME_SALES = 1;

    /** action限时折扣列表 */
    public static final String ACTION_GET_LIMITED_TIME_SALES = "?act=index&op=xianshi_list";

    public static String url;

    public static String getLimitedTimeSalesUrl(String page, String curpage) {
        url = String.format(ACTION_GET_LIMITED_TIME_SALES);
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&page=").append(page).append("&curpage=").append(curpage).toString();
    }

}
