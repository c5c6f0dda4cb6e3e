/*
 * Builds URLs for the invoice_list, invoice_add, invoice_del and invoice_content_list operations,
 * each as the hard-coded service base followed by one member_invoice action. The int constants and
 * the action strings pair up by name. Each getter writes its action into the shared static url
 * field before returning the base plus that action.
 */
package com.galvoza.system.api;

public class InvoiceApi {

    /** 发票信息列表 */
    public static final int API_GET_INVOICE = 1;
    /** 删除发票信息 */
    public static final int API_GET_DELETE_INVOICE = 2;
    /** 获取发票内容列表 */
    public static final int API_GET_INVOICE_CONTENT_LIST = 3;
    /** 增加发票信息 */
    public static final int API_GET_ADD_INVOICE = 4;

    public static final String ACTION_GET_INVOICE = "?act=member_invoice&op=invoice_list";
    /** 增加发票信息 */
    public static final String ACTION_GET_ADD_INVOICE = "?act=member_invoice&op=invoice_add";
    public static final String ACTION_GET_DELETE_INVOICE = "?act=member_invoice&op=invoice_del";
    public static final String ACTION_GET_INVOICE_CONTENT_LIST = "?act=member_invoice&op=invoice_content_list";

    /**
     * Null until a getter runs; afterwards it holds the action from the latest call.
     */
    public static String url;

    public static String getInvoiceUrl() {
        url = String.format(ACTION_GET_INVOICE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getDeleteInvoiceUrl() {
        url = String.format(ACTION_GET_DELETE_INVOICE);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getInvoiceContentListUrl() {
        url = String.format(ACTION_GET_INVOICE_CONTENT_LIST);
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }

    public static String getAddInvoiceUrl() {
        url = String.format(ACTION_GET_ADD_INVOICE);
        // Returns base + "?act=member_invoice&op=invoice_add"; the URL carries no invoice fields.
        return new StringBuffer().append("http://www.shop.example//service").append(url).toString();
    }
}
