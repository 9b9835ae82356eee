/*
 * Stand-in for the xUtils 2.x library (com.lidroid.xutils), which Maven Central does not serve.
 * Only what this app's code uses is here.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that ViewUtils.inject sets as the click listener of the views with the given ids.
 * The method takes the clicked View, or no argument.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
