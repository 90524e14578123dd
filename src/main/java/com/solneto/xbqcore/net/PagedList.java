/*
 * Holds one page of results: page index, page size, a long total count and the items. There are no
 * setters, so only a constructor sets the values; the empty constructor leaves list null.
 */
package com.solneto.xbqcore.net;

import java.util.List;

/**
 * 分页数据
 */
public class PagedList<T> {
    private int pageIndex;
    private int pageSize;
    private long totalCount;
    private List<T> list;

    public PagedList() {
    }

    public PagedList(int pageIndex, int pageSize, long totalCount, List<T> list) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
        this.list = list;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public List<T> getList() {
        return list;
    }
}
