package net.ralrivel.pinaster.common.entity;

import java.io.Serializable;

/**
 * The paging part of a list answer: the page sent, the page count and the item count.
 */
public class Page implements Serializable {

    private int pageNo;
    private int pageSize;
    private int totalPage;
    private int totalCount;

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
