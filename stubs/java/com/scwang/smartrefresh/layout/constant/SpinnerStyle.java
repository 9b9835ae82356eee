/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), under the short names this
 * app's code calls it by; Maven Central does not serve that build. The work is handed on to the
 * served 2.x kernel (io.github.scwang90:refresh-layout-kernel, com.scwang.smart.refresh.layout).
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while the layout is pulled (1.x SpinnerStyle).
 */
public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
