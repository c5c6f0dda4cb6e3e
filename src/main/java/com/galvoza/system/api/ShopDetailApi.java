package com.galvoza.system.api;

import android.net.Uri;

/**
 * Builds URLs for product detail and for the stock and shipping check, both method-style paths on
 * the service base; each getter stores its path in the static url.
 */
public class ShopDetailApi {

    public static final int API_GET_SHOP_DETAIL = 1;
    public static final int API_GET_CAN_BUY = 2;

    /** method商品详情 */
    public static final String ACTION_GET_SHOP_DETAIL = "/Service.do?method=goods_detail";
    /** method商品能否购买(库存、运费) */
    public static final String ACTION_GET_CAN_BUY = "/Service.do?method=goods_canbuy";

    public static String url;

    public static String getShopDetailUrl(String goods_id) {
        url = String.format(ACTION_GET_SHOP_DETAIL);
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&goods_id=").append(goods_id).toString();
    }

    /**
     * @param province 配置中保存的省份, 未定位时为空
     */
    public static String getCanBuyUrl(String comm_id, String fre_id, String province) {
        url = String.format(ACTION_GET_CAN_BUY);
        // Only province passes through Uri.encode, so non-ASCII text such as a Chinese province
        // name is percent-encoded; comm_id and fre_id are appended raw.
        return new StringBuffer().append("http://www.shop.example//service").append(url).append("&comm_id=").append(comm_id).append("&fre_id=").append(fre_id).append("&province=").append(Uri.encode(province)).toString();
    }

}
