/*
 * Builds category URLs from a hard-coded service base. The top-level list uses the goods_class
 * method, and the other two variants append a gc_id parameter. The goods-by-category variant takes
 * its action from ShopListApi.ACTION_GET_SHOP_LIST, not from this class.
 */
package com.galvoza.system.api;

public class ClassListApi {

    public static final int API_GET_CLASS = 1;
    public static final int API_GET_SECOND_CLASS = 2;

    /** method分类列表 */
    public static final String ACTION_GET_CLASS = "/Service.do?method=goods_class";

    public static String url;

    public static String getClassListUrl() {
        url = String.format(ACTION_GET_CLASS);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getSecondClassListUrl(String class_id) {
        url = String.format(ACTION_GET_CLASS);
        // For class_id "12" this yields base + ACTION_GET_CLASS + "&gc_id=12". The id is appended
        // without encoding, and a null id appends the text "null".
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&gc_id=").append(class_id).toString();
    }

    /**获取分类下商品列表*/
    public static String getSecondClassShopListUrl(String class_id) {
        url = String.format(ShopListApi.ACTION_GET_SHOP_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&gc_id=").append(class_id).toString();
    }

}
