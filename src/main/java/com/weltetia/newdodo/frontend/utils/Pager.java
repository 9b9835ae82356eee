/*
 * Drives paged loading of one list URL. Builder collects the URL, page size, extra params,
 * listener and an optional SmartRefreshLayout, and build wires pull-down to refresh and, when
 * allowed, pull-up to loadMore. Each request copies the params, adds curPage and pageSize, and
 * sends a GET through OkHttpHelper with a RequestCallBack. The callback parses the answer as the
 * given Page type, stores totalPage and passes the list, according to the current state, to load,
 * refresh or loadMore. One Pager shares a single state and page index, so the latest request's
 * mode decides where an answer goes.
 */
package com.weltetia.newdodo.frontend.utils;

import android.content.Context;

import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页加载：第一页交给load，下拉刷新交给refresh，加载更多交给loadMore，没有更多页时调用loadNodata。
 * 每次请求都带上curPage、pageSize以及putParam放入的参数，应答解析为Page。
 * <pre>
 * Pager pager = Pager.newBuilder().setUrl(url).setLoadMore(true).setOnPageListener(this)
 *         .setPageSize(20).setRefreshLayout(refreshLayout).build(context, new TypeToken&lt;Page&lt;Wares&gt;&gt;(){}.getType());
 * pager.putParam("cityCode", cityCode);
 * pager.request();
 * </pre>
 */
public class Pager {

    /**
     * state records which action started the pending request, so showData and onError know which
     * listener method and which layout finish call to use.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;

    /**
     * The builder doubles as the pager's changing state: pageIndex, totalPage and params all live
     * in it.
     */
    private Builder builder;

    private OkHttpHelper httpHelper;

    private int state = STATE_NORMAL;

    private Pager(Builder builder) {
        this.builder = builder;
        httpHelper = OkHttpHelper.getInstance();
        // The layout's listeners are set during construction, so the refresh layout must be given
        // to the builder before build.
        initRefreshLayout();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void putParam(String key, Object value) {
        builder.params.put(key, value);
    }

    /**
     * Loads the first page again with the current params; the answer goes to load.
     */
    public void request() {
        state = STATE_NORMAL;
        // Resets to page 1. totalPage keeps its old value until the answer arrives.
        builder.pageIndex = 1;
        requestData();
    }

    /**
     * Loads the next page (to loadMore), or calls loadNodata after the last page. Does nothing
     * when the builder did not allow loading more.
     */
    public void loadMore() {
        if (!builder.canLoadMore) {
            return;
        }
        // totalPage is 1 until the first answer, so before that loadMore always reports no data.
        // With totalPage 3, calls from page 1 ask for pages 2 and 3, and the next call reaches
        // loadNodata.
        if (builder.pageIndex < builder.totalPage) {
            state = STATE_MORE;
            builder.pageIndex = builder.pageIndex + 1;
            requestData();
        } else {
            // The refresh layout is not told to finish here; loadNodata is the only signal that
            // the pull-up found nothing.
            builder.onPageListener.loadNodata();
        }
    }

    /**
     * Pull to refresh loads the first page again; the answer goes to refresh.
     */
    private void refresh() {
        state = STATE_REFRESH;
        builder.pageIndex = 1;
        requestData();
    }

    private void initRefreshLayout() {
        // Without a layout, refresh is unreachable, since it is private and called only from the
        // pull-down listener, and request and loadMore are the only entry points.
        if (builder.mRefreshLayout == null) {
            return;
        }
        builder.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        if (builder.canLoadMore) {
            // Pulling up at the end of the list loads the next page.
            builder.mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    loadMore();
                }
            });
        }
    }

    private void requestData() {
        // The copy keeps curPage and pageSize out of builder.params. putParam values go with every
        // page, and a param named curPage or pageSize is overwritten here.
        Map<String, Object> params = new HashMap<>(builder.params);
        params.put("curPage", builder.pageIndex);
        params.put("pageSize", builder.pageSize);
        // A new callback for every request, so each request shows its own loading dialog.
        httpHelper.get(builder.url, params, new RequestCallBack(builder.mContext));
    }

    private <T> void showData(List<T> datas, int totalPage, int totalCount) {
        // state is read when the answer arrives; if another request started in the meantime, its
        // mode decides where this answer goes.
        switch (state) {
            case STATE_NORMAL:
                builder.onPageListener.load(datas, totalPage, totalCount);
                break;
            case STATE_REFRESH:
                builder.onPageListener.refresh(datas, totalPage, totalCount);
                builder.mRefreshLayout.finishRefresh();
                break;
            case STATE_MORE:
                builder.onPageListener.loadMore(datas, totalPage, totalCount);
                if (builder.mRefreshLayout != null) {
                    builder.mRefreshLayout.finishLoadMore();
                }
                break;
        }
    }

    public static class Builder {

        private Context mContext;
        private Type mType;
        private String url;
        private SmartRefreshLayout mRefreshLayout;
        private boolean canLoadMore;
        /**
         * Starts at 1 so that loadMore stays inactive until a page answer sets the real count.
         */
        private int totalPage = 1;
        private int pageIndex = 1;
        private int pageSize = 10;
        /**
         * The extra query parameters set by putParam; 5 is only the initial capacity.
         */
        private Map<String, Object> params = new HashMap<>(5);
        private OnPageListener onPageListener;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setLoadMore(boolean loadMore) {
            this.canLoadMore = loadMore;
            return this;
        }

        /**
         * Pulling this layout down refreshes the first page.
         */
        public Builder setRefreshLayout(SmartRefreshLayout refreshLayout) {
            this.mRefreshLayout = refreshLayout;
            return this;
        }

        public Builder setOnPageListener(OnPageListener onPageListener) {
            this.onPageListener = onPageListener;
            return this;
        }

        /**
         * @param type the answer's type, a Page of the list items, e.g.
         *             new TypeToken&lt;Page&lt;Wares&gt;&gt;(){}.getType()
         */
        public Pager build(Context context, Type type) {
            this.mContext = context;
            this.mType = type;
            return new Pager(this);
        }
    }

    /**
     * An inner class, so it reads and writes the enclosing Pager's builder and state.
     */
    class RequestCallBack<T> extends SpotsCallBack<Page<T>> {

        public RequestCallBack(Context context) {
            super(context);
            // The superclass type reads as Page<T> with T unresolved, so the builder's concrete
            // type, such as Page<Wares>, replaces mType before any answer is parsed.
            super.mType = builder.mType;
        }

        @Override
        public void onSuccess(Response response, Page<T> page) {
            // Stored before showData, so a loadMore started from the listener already sees the new
            // page count.
            builder.totalPage = page.getTotalPage();
            showData(page.getList(), page.getTotalPage(), page.getTotalCount());
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            // SpotsCallBack's onFailure also lands here, with a null response. A failed first load
            // (STATE_NORMAL) reaches no listener at all. For refresh and load-more only the
            // layout's spinner is stopped, and finishLoadMore(false) marks that load as failed.
            if (state == STATE_REFRESH) {
                builder.mRefreshLayout.finishRefresh();
            } else if (state == STATE_MORE && builder.mRefreshLayout != null) {
                builder.mRefreshLayout.finishLoadMore(false);
            }
        }
    }

    public interface OnPageListener<T> {

        void load(List<T> datas, int totalPage, int totalCount);

        void refresh(List<T> datas, int totalPage, int totalCount);

        void loadMore(List<T> datas, int totalPage, int totalCount);

        void loadNodata();
    }
}
