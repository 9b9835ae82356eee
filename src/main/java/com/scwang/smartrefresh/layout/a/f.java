package com.scwang.smartrefresh.layout.a;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface f extends com.scwang.smartrefresh.layout.c.f {

    int a(h layout, boolean success);

    void a(h layout, int height, int maxDragHeight);

    void a(float percent, int offset, int viewSize);

    void a(g kernel, int initHeight, int extendHeight);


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

    boolean a();
}
