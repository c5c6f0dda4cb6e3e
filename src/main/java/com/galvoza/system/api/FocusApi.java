package com.galvoza.system.api;

/**
 * Builds request URLs for the favorites list, delete, and add calls, each the service base plus a
 * fixed action query; the int constants are the matching codes 2, 3 and 5. Every getter first
 * stores its action path in the shared static url, so url holds the most recently built action.
 */
public class FocusApi {

    /** 收藏列表 */
    public static final int API_GET_COLLECT_LIST = 2;
    /** 删除收藏 */
    public static final int API_GET_DELETE_COLLECT = 3;
    /** 添加收藏 */
    public static final int API_GET_ADD_COLLECT = 5;

    /** action收藏列表 */
    public static final String ACTION_GET_COLLECT_LIST = "?act=member_favorites&op=favorites_list";
    /** action删除收藏 */
    public static final String ACTION_GET_DELETE_COLLECT = "?act=member_favorites&op=favorites_del";
    /** action添加收藏 */
    public static final String ACTION_GET_ADD_COLLECT = "?act=member_favorites&op=favorites_add";

    public static String url;

    public static String getCollectListUrl() {
        url = String.format(ACTION_GET_COLLECT_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getDeleteCollectUrl() {
        url = String.format(ACTION_GET_DELETE_COLLECT);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getAddCollectUrl() {
        url = String.format(ACTION_GET_ADD_COLLECT);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
