package com.weltetia.newdodo.frontend.utils;

import android.content.Context;

import com.weltetia.newdodo.frontend.bean.Page;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.c.d;
import com.squareup.okhttp.Response;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分页加载，同Pager，但由实例自己的newBuilder()配置该实例：
 * <pre>
 * pager = new Pager1();
 * pager.newBuilder().setUrl(url).setLoadMore(true).setOnPageListener(this).setPageSize(20)
 *         .build(context, new TypeToken&lt;Page&lt;Wares&gt;&gt;(){}.getType());
 * pager.putParam("tag", tag);
 * pager.request();
 * </pre>
 * 第一页交给load，下拉刷新交给refresh，加载更多交给loadMore，没有更多页时调用loadNodata。
 * 每次请求都带上curPage、pageSize以及putParam放入的参数，应答解析为Page。
 */
public class Pager1 {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_REFRESH = 1;
    private static final int STATE_MORE = 2;

    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    private int state = STATE_NORMAL;

    private Context mContext;
    private Type mType;
    private String url;
    private SmartRefreshLayout mRefreshLayout;
    private boolean canLoadMore;
    private int totalPage = 1;
    private int pageIndex = 1;
    private int pageSize = 10;
    private Map<String, Object> params = new HashMap<>(5);
    private OnPageListener onPageListener;

    /**
     * A builder that configures this pager.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Loads the first page again with the current params; the answer goes to load.
     */
    public void request() {
        state = STATE_NORMAL;
        pageIndex = 1;
        requestData();
    }

    /**
     * Loads the next page (to loadMore), or calls loadNodata after the last page. Does nothing
     * when the builder did not allow loading more.
     */
    public void loadMore() {
        if (!canLoadMore) {
            return;
        }
        if (pageIndex < totalPage) {
            state = STATE_MORE;
            pageIndex = pageIndex + 1;
            requestData();
        } else {
            onPageListener.loadNodata();
        }
    }

    /**
     * Pull to refresh loads the first page again; the answer goes to refresh.
     */
    private void refresh() {
        state = STATE_REFRESH;
        pageIndex = 1;
        requestData();
    }

    private void initRefreshLayout() {
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.a(new d() {
            @Override
            public void onRefresh(h refreshlayout) {
                refresh();
            }
        });
    }

    private void requestData() {
        Map<String, Object> requestParams = new HashMap<>(params);
        requestParams.put("curPage", pageIndex);
        requestParams.put("pageSize", pageSize);
        httpHelper.get(url, requestParams, new RequestCallBack(mContext));
    }

    private <T> void showData(List<T> datas, int totalPage, int totalCount) {
        switch (state) {
            case STATE_NORMAL:
                onPageListener.load(datas, totalPage, totalCount);
                break;
            case STATE_REFRESH:
                onPageListener.refresh(datas, totalPage, totalCount);
                mRefreshLayout.n();
                break;
            case STATE_MORE:
                onPageListener.loadMore(datas, totalPage, totalCount);
                break;
        }
    }

    public class Builder {

        public Builder setUrl(String url) {
            Pager1.this.url = url;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            Pager1.this.pageSize = pageSize;
            return this;
        }

        public Builder setLoadMore(boolean loadMore) {
            Pager1.this.canLoadMore = loadMore;
            return this;
        }

        /**
         * Pulling this layout down refreshes the first page.
         */
        public Builder setRefreshLayout(SmartRefreshLayout refreshLayout) {
            Pager1.this.mRefreshLayout = refreshLayout;
            return this;
        }

        public Builder setOnPageListener(OnPageListener onPageListener) {
            Pager1.this.onPageListener = onPageListener;
            return this;
        }

        /**
         * @param type the answer's type, a Page of the list items, e.g.
         *             new TypeToken&lt;Page&lt;Wares&gt;&gt;(){}.getType()
         * @return the pager this builder configures
         */
        public Pager1 build(Context context, Type type) {
            Pager1.this.mContext = context;
            Pager1.this.mType = type;
            initRefreshLayout();
            return Pager1.this;
        }
    }

    class RequestCallBack<T> extends SpotsCallBack<Page<T>> {

        public RequestCallBack(Context context) {
            super(context);
            super.mType = Pager1.this.mType;
        }

        @Override
        public void onSuccess(Response response, Page<T> page) {
            totalPage = page.getTotalPage();
            showData(page.getList(), page.getTotalPage(), page.getTotalCount());
        }

        @Override
        public void onError(Response response, int code, Exception e) {
            if (state == STATE_REFRESH) {
                mRefreshLayout.n();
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
