/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), under the short names this
 * app's code calls it by; Maven Central does not serve that build. The work is handed on to the
 * served 2.x kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh.layout).
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

/**
 * The pull-to-refresh layout. The 2.x kernel does the work; the short 1.x names the app calls
 * map onto it. Without a header (footer) in its layout it uses a ClassicsHeader (ClassicsFooter), as
 * 1.x used its default ones.
 */
public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout implements h {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        if (getRefreshHeader() == null) {
            setRefreshHeader(new ClassicsHeader(getContext()));
        }
        if (getRefreshFooter() == null) {
            setRefreshFooter(new ClassicsFooter(getContext()));
        }
        super.onAttachedToWindow();
    }

    /**
     * setEnableLoadMore: whether pulling up at the end loads more.
     */
    public h a(boolean enabled) {
        setEnableLoadMore(enabled);
        return this;
    }

    /**
     * autoRefresh: opens the header and starts a refresh as if the user had pulled.
     */
    public boolean r() {
        return autoRefresh();
    }

    /**
     * setOnRefreshListener: the listener is told with this layout when a refresh starts.
     */
    public h a(final d listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /**
     * finishRefresh: closes the header after a refresh.
     */
    public h n() {
        finishRefresh();
        return this;
    }

    /**
     * finishLoadMoreWithNoMoreData: ends a load-more and marks that there is no more data.
     */
    public h o() {
        finishLoadMoreWithNoMoreData();
        return this;
    }
}
