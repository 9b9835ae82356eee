/*
 * Shows a list of hot articles. init creates the loading dialog, hooks up pull-to-refresh and
 * fetches the list once. Each successful fetch stores the list and rebuilds the adapter, layout
 * and scroll listener around it; a failed fetch changes nothing. Tapping an article opens the
 * article screen with its id, title and keyword, and the share button passes the article to the
 * Umeng share panel for WeChat targets. shareListener shows the dialog while sharing and closes it
 * on result, error or cancel, and onResume closes it too.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.weltetia.newdodo.frontend.R;
import com.weltetia.newdodo.frontend.activity.HotArticActivity;
import com.weltetia.newdodo.frontend.adapter.BaseAdapter;
import com.weltetia.newdodo.frontend.adapter.MessageAdapter;
import com.weltetia.newdodo.frontend.bean.MessageBean;
import com.weltetia.newdodo.frontend.http.OkHttpHelper;
import com.weltetia.newdodo.frontend.http.SpotsCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.squareup.okhttp.Response;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import dmax.dialog.SpotsDialog;

import java.util.List;

/**
 * 查询文章列表数据
 * 传入文章详情Activity数据
 */
public class MessageFragment extends BaseFragment {
    @ViewInject(R.id.recycler_view)
    private RecyclerView mRecyclerView;
    private MessageAdapter mAdapter;
    @ViewInject(R.id.refresh_view)
    SmartRefreshLayout smartRefreshLayout;
    LinearLayoutManager mLayoutManager;
    private int lastVisibleItem;
    /**
     * Replaced on each successful fetch. The click listener reads from it by position, so it must
     * be the same list given to the adapter.
     */
    private List<MessageBean> messageList;
    private View mView;
    /**
     * Created in init and shown or closed by shareListener, whose callbacks read this field at
     * call time.
     */
    private SpotsDialog dialog;
    private OkHttpHelper httpHelper = OkHttpHelper.getInstance();

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_message, container, false);

        return mView;
    }

    /**
     * 初始化其他视图，获取数据
     */
    @Override
    public void init() {
        dialog = new SpotsDialog(getActivity(), "正在跳转中....");
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // finishRefresh runs right after the fetch is started, not from the fetch's
                // callback.
                getListHotArticles();
                smartRefreshLayout.finishRefresh();
            }
        });
        getListHotArticles();

    }

    /**
     * Rebuilt from scratch after every successful fetch, so a refresh replaces the adapter instead
     * of updating it. messageList must be set before this runs.
     */
    public void initRecyclerView() {
        //初始化消息适配器
        mAdapter = new MessageAdapter(getActivity(), messageList);
        mAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), HotArticActivity.class);
                // The position indexes messageList directly because no header row comes before the
                // articles. The keyword is sent as the "description" extra.
                intent.putExtra("id", messageList.get(position).getId());
                intent.putExtra("title", messageList.get(position).getTitle());
                intent.putExtra("description", messageList.get(position).getKeyword());
                getActivity().startActivity(intent);
            }
        });
        // Only the share click has an action; the like click is ignored.
        mAdapter.setListener(new MessageAdapter.OnItemShareOrLikeClickListener() {
            @Override
            public void onItemShareClick(View view, MessageBean messageBean) {
                shareWX(messageBean);
            }
            @Override
            public void onItemLikeClick(View view, MessageBean messageBean) {
            }
        });
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.clearOnScrollListeners(); // runs on every success: one listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                /**
                 * 滑到底部时输出日志
                 */
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= mLayoutManager.getItemCount()) {
                    // Uses the same end-of-list test as the goods lists but only logs. For
                    // example, with 12 articles, lastVisibleItem 11 passes, and the log is skipped
                    // when all 12 fit on screen.
                    if (mLayoutManager.getChildCount() < mLayoutManager.getItemCount()) {
                        Log.d("scroll", "RecyclerView.SCROLL_STATE_IDLE");
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 将文章标题、图片等信息分享至微信
     */
    private void shareWX(MessageBean messageBean) {
        // The article image becomes the share thumbnail, and SCALE compression shrinks it by
        // scaling.
        UMImage thumb = new UMImage(getActivity(), messageBean.getImage());
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        UMWeb web = new UMWeb(messageBean.getSharedUrl());
        web.setTitle(messageBean.getTitle());
        web.setThumb(thumb);
        web.setDescription(messageBean.getKeyword());
        // The panel offers only WeChat chat, Moments and favorites. The web card carries the
        // shared URL, the title, the thumbnail and the keyword as its description, and the share
        // text is the title.
        new ShareAction(getActivity()).withText(messageBean.getTitle())
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                .withMedia(web)
                .setCallback(shareListener)
                .open();
    }

    /**
     * Set as a field initializer, so it exists before init runs; its callbacks use whatever dialog
     * init stored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA media) {
            //分享开始的回调
            SocializeUtils.safeShowDialog(dialog);
        }

        // Every outcome closes the dialog opened in onStart and shows a toast.
        @Override
        public void onResult(SHARE_MEDIA media) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
            SocializeUtils.safeCloseDialog(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(getActivity(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Closes the dialog again here, so it does not stay on screen after the fragment resumes
        // if no share callback closed it.
        SocializeUtils.safeCloseDialog(dialog);
    }

    /**
     *  查询文章列表数据
     */
    private void getListHotArticles() {
        // No parameters are sent, and the reply arrives already parsed as a List<MessageBean>.
        httpHelper.get("http://203.0.113.10:88/api/ListHotArticles", new SpotsCallBack<List<MessageBean>>(getActivity()) {
            @Override
            public void onSuccess(Response response, List<MessageBean> messageBeanList) {
                messageList = messageBeanList;
                initRecyclerView();
            }

            // Errors are ignored, so the current list and adapter stay as they were.
            @Override
            public void onError(Response response, int code, Exception exception) {
            }
        });
    }
}
