package com.galvoza.system.api;

import android.net.Uri;

/**
 * Builds product list URLs on the goods_list method: one sorted and filtered by the caller's
 * options, the other scoped to a top-level category. Both use the same action path and store it in
 * the static url.
 */
public class ShopListApi {

    public static final int API_GET_SHOP_LIST = 2;
    public static final int API_GET_GOOD_LIST_BY_CLASS_ID = 3;

    /** method商品列表 */
    public static final String ACTION_GET_SHOP_LIST = "/Service.do?method=goods_list";

    public static String url;

    /**
     * @param key 排序 1销量 2综合 3价格 4筛选
     * @param order 1升序 2降序
     */
    public static String getShopListUrl(String key, String page, String curpage, String gc_id, String keyword, String appkey, String order) {
        url = String.format(ACTION_GET_SHOP_LIST);
        // key, page, curpage and order are always appended raw; only the optional filters below
        // are encoded.
        StringBuffer sb = new StringBuffer().append("http://www.shop.example//service").append(url).append("&key=").append(key).append("&page=").append(page).append("&curpage=").append(curpage).append("&order=").append(order);
        // 未传的条件不拼接
        if (gc_id != null) {
            // A null filter is left out entirely, while an empty string still adds the parameter
            // with no value, e.g. keyword "" gives &keyword=.
            sb.append("&gc_id=").append(Uri.encode(gc_id));
        }
        if (keyword != null) {
            sb.append("&keyword=").append(Uri.encode(keyword));
        }
        if (appkey != null) {
            sb.append("&appkey=").append(Uri.encode(appkey));
        }
        return sb.toString();
    }

    /** 一级分类下商品列表 */
    public static String getGoodListByClassIdUrl(String par_gc_id, String page, String curpage) {
        url = String.format(ACTION_GET_SHOP_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&par_gc_id=").append(par_gc_id).append("&page=").append(page).append("&curpage=").append(curpage).toString();
    }

}
