/*
 * Gives ValueAnimator a point on a quadratic curve for each fraction t; the control point is fixed
 * at construction, and the start and end come from the animator.
 */
package com.weltetia.newdodo.frontend.animation;

import android.animation.TypeEvaluator;

/**
 * 二阶贝塞尔曲线估值器：从起点经控制点弯向终点
 * B(t) = (1-t)^2 * start + 2t(1-t) * control + t^2 * end
 */
public class BizierEvaluator2 implements TypeEvaluator<Point> {

    private Point controllPoint;

    public BizierEvaluator2(Point controllPoint) {
        this.controllPoint = controllPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {
        // At t=0.5 the weights are 0.25, 0.5 and 0.25, so start 0, control 100 and end 0 give
        // x=50; results are truncated to int.
        int x = (int) ((1 - t) * (1 - t) * startValue.x + 2 * t * (1 - t) * controllPoint.x + t * t * endValue.x);
        int y = (int) ((1 - t) * (1 - t) * startValue.y + 2 * t * (1 - t) * controllPoint.y + t * t * endValue.y);
        return new Point(x, y);
    }
}
