/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does
 * not serve, under the names this app's layouts and code use. The work is handed on to the served
 * 2.x kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh.layout).
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while the layout is pulled (1.x SpinnerStyle).
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
