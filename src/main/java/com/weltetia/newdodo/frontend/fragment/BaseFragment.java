/*
 * Fixes the order in which a fragment's view is set up, all inside onCreateView: createView
 * inflates, injection fills the annotated fields and events, then initToolBar and init run.
 * Subclasses can therefore use injected fields in both hooks. startActivity with a login flag
 * sends guests to the login screen first, keeping the target intent in the application.
 */
package com.weltetia.newdodo.frontend.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltetia.newdodo.frontend.FrontendApplication;
import com.weltetia.newdodo.frontend.activity.LoginActivity;
import com.lidroid.xutils.ViewUtils;

/**
 * Fragment基类：子类在createView中创建视图，注入@ViewInject控件与@OnClick事件后，
 * 依次调用initToolBar和init。
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Injection must come before the hooks, or the @ViewInject fields they use would still be
        // null.
        ViewUtils.inject(this, view);
        initToolBar();
        init();
        return view;
    }

    /**
     * 创建视图
     */
    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 设置ToolBar，默认不做任何事
     */
    public void initToolBar() {
    }

    /**
     * 初始化数据，视图已创建并注入
     */
    public abstract void init();

    /**
     * 需要登录时，没有用户则先记下intent并打开登录界面，登录后再打开它
     */
    public void startActivity(Intent intent, boolean isNeedLogin) {
        if (isNeedLogin) {
            if (FrontendApplication.getInstance().getUser_2() != null) {
                super.startActivity(intent);
            } else {
                // Only the caller's intent is stored; this method returns at once and does not
                // wait for the login to finish.
                FrontendApplication.getInstance().putIntent(intent);
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                super.startActivity(loginIntent);
            }
        } else {
            super.startActivity(intent);
        }
    }
}
