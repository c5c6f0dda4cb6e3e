/*
 * Builds the personal-centre URL by appending the member_index method path to the hard-coded
 * service base, and keeps that path in the static url field.
 */
package com.galvoza.system.api;

public class MemberApi {

    public static final int API_MEMBER = 1;

    /** method个人中心信息 */
    public static final String ACTION_MEMBER = "/Service.do?method=member_index";

    public static String url;

    public static String getMemberUrl() {
        url = String.format(ACTION_MEMBER);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
