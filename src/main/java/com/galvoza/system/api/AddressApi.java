package com.galvoza.system.api;

/**
 * Builds request URLs for address-book calls by appending a fixed action query to the service
 * base; the int constants are the codes for the list and delete calls. Each getter overwrites the
 * shared static url with its action path before returning the full string.
 */
public class AddressApi {

    /** 地址列表 */
    public static final int API_GET_ADDRESS = 1;
    /** 删除地址 */
    public static final int API_GET_DELETE_ADDRESS = 2;

    /** action地址列表 */
    public static final String ACTION_GET_ADDRESS = "?act=member_address&op=address_list";
    /** action删除地址 */
    public static final String ACTION_GET_DELETE_ADDRESS = "?act=member_address&op=address_del";
    /** action地区列表 */
    public static final String ACTION_GET_AREA_LIST = "?act=member_address&op=area_list";
    /** action新增地址 */
    public static final String ACTION_GET_ADD_ADDRESS = "?act=member_address&op=address_add";
    /** action编辑地址 */
    public static final String ACTION_GET_EDIT_ADDRESS = "?act=member_address&op=address_edit";

    /**
     * Public and static, reassigned by every getter in this class, so its value is the action path
     * built most recently.
     */
    public static String url;

    public static String getAddressUrl() {
        // String.format with no arguments returns the action text unchanged, because none of these
        // action strings contains a format specifier.
        url = String.format(ACTION_GET_ADDRESS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getDeleteAddressUrl() {
        url = String.format(ACTION_GET_DELETE_ADDRESS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getAreaListUrl() {
        url = String.format(ACTION_GET_AREA_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getAddAddressUrl() {
        url = String.format(ACTION_GET_ADD_ADDRESS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getEditAddressUrl() {
        url = String.format(ACTION_GET_EDIT_ADDRESS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }
}
