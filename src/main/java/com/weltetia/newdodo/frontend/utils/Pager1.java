/*
 * Wraps a Pager so a field can be created first and configured later through its own builder.
 * build returns the new Pager and also stores it in this instance, and the other methods pass each
 * call on to it.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;

import java.lang.reflect.Type;

/**
 * 分页加载，同Pager，但由实例自己的newBuilder()配置该实例：
 * <pre>
 * pager = new Pager1();
 * pager.newBuilder().setUrl(url).setLoadMore(true).setOnPageListener(this).setPageSize(20)
 *         .build(context, new TypeToken&lt;Page&lt;Wares&gt;&gt;(){}.getType());
 * pager.putParam("tag", tag);
 * pager.request();
 * </pre>
 * The calls are handed on to the Pager that build() makes.
 */
public class Pager1 {

    private Pager pager;

    /**
     * A builder that configures this pager.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    public void putParam(String key, Object value) {
        pager.putParam(key, value);
    }

    public void request() {
        pager.request();
    }

    public void loadMore() {
        pager.loadMore();
    }

    /**
     * An inner class, so build can assign the enclosing instance's pager; instances come from
     * newBuilder.
     */
    public class Builder extends Pager.Builder {

        @Override
        public Pager build(Context context, Type type) {
            // Until this runs pager is null, so putParam, request and loadMore must be called
            // after build.
            pager = super.build(context, type);
            return pager;
        }
    }

    /**
     * Lets listeners be declared against Pager1 while Pager still accepts them as its own
     * interface.
     */
    public interface OnPageListener<T> extends Pager.OnPageListener<T> {
    }
}
