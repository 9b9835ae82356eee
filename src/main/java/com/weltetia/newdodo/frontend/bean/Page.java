package com.weltetia.newdodo.frontend.bean;

import java.util.List;

/**
 * One page of a paged list, as listgoods and listorders answer it.
 */
public class Page<T> {

    private int CurrentPage;
    private int PageSize;
    private int TotalPage;
    private int TotalCount;
    private List<T> List;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.CurrentPage = currentPage;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        this.PageSize = pageSize;
    }

    public int getTotalPage() {
        return TotalPage;
    }

    public void setTotalPage(int totalPage) {
        this.TotalPage = totalPage;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        this.TotalCount = totalCount;
    }

    public List<T> getList() {
        return List;
    }

    public void setList(List<T> list) {
        this.List = list;
    }
}
