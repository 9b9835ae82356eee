/*
 * Declares what a view placed in the refresh layout must offer: callbacks for initialization with
 * the kernel and heights, for horizontal drag, animation start and finish, plus the state changes
 * inherited from OnStateChangedListener, and getters for its view, spinner style and
 * horizontal-drag support.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnStateChangedListener;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal extends OnStateChangedListener {

    int onFinish(RefreshLayout layout, boolean success);

    void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight);

    void onHorizontalDrag(float percent, int offset, int viewSize);

    void onInitialized(RefreshKernel kernel, int initHeight, int extendHeight);


    /**
     * 获取当前视图
     * @return 当前视图
     */
    @NonNull
    View getView();

    SpinnerStyle getSpinnerStyle();

    /**
     * 设置主题颜色
     */
    void setPrimaryColors(int... primaryColors);

    boolean isSupportHorizontalDrag();
}
