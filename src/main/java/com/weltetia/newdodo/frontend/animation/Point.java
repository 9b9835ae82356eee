/*
 * Mutable integer x/y pair that BizierEvaluator2 produces and consumes.
 */
package com.weltetia.newdodo.frontend.animation;

/**
 * 动画路径上的一个点（窗口坐标，像素）
 */
public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
