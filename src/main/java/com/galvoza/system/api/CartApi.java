package com.galvoza.system.api;

/**
 * Builds the add-to-cart request URL from the service base and its action; getAddCartUrl also
 * stores the action path in the static url.
 */
public class CartApi {

    public static final int API_ADD_CART = 3;

    /** action加入购物车 */
    public static final String ACTION_ADD_CART = "?act=member_cart&op=cart_add";

    public static String url;

    public static String getAddCartUrl() {
        url = String.format(ACTION_ADD_CART);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
