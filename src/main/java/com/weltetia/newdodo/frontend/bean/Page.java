/*
 * Generic holder for one page of results; only TotalPage, TotalCount and the list are exposed.
 */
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
    /**
     * getList returns the stored list itself, which is null until filled.
     */
    private List<T> List;

    public int getTotalPage() {
        return TotalPage;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public List<T> getList() {
        return List;
    }
}
