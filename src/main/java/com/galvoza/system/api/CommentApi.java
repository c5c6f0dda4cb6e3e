/*
 * Builds the evaluation-submission URL by appending ACTION_COMMENT to the hard-coded service base,
 * and records that action in the static url field.
 */
package com.galvoza.system.api;

public class CommentApi {

    /** action评价 */
    public static final String ACTION_COMMENT = "?act=evaluation&op=add";

    public static final int API_COMMENT = 1;

    public static String url;

    public static String getCommentUrl() {
        url = String.format(ACTION_COMMENT);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

}
