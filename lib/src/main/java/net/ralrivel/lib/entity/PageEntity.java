/*
 * Page counters with getters only; nothing here sets them, so they stay 0 unless filled by
 * deserialization.
 */
package net.ralrivel.lib.entity;

import java.io.Serializable;

/**
 * 分页信息：当前页、每页条数、总条数、总页数
 */
public class PageEntity implements Serializable {

    private int pageNo;

    private int pageSize;

    private int totalCount;

    private int totalPage;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
