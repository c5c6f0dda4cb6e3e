/*
 * Mutable page counter starting at 1; the load-more screens advance it after each loaded batch.
 */
package com.galvoza.system.entity;

/**
 * 分页: 当前页码, 从1开始
 */
public class Pager {
    private int page = 1;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
