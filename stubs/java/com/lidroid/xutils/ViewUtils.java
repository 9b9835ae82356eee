/*
 * Stand-in for the xUtils 2.x library (com.lidroid.xutils), which Maven Central does not serve.
 * Only what this app's code uses is here.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Binds @ViewInject fields to views and @OnClick methods to click listeners, by reflection over
 * the handler's class and its superclasses up to the framework classes.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Injects an activity: views are looked up in its content view.
     */
    public static void inject(Activity activity) {
        inject(activity, activity.getWindow().getDecorView());
    }

    /**
     * Injects any handler (fragment, holder, header...): views are looked up under root.
     */
    public static void inject(Object handler, View root) {
        // Only @ViewInject and @OnClick are handled here; xUtils 2.x also reads @ContentView and
        // injects @ResInject resources and other events such as long clicks.
        Class<?> clazz = handler.getClass();
        while (clazz != null && !isFrameworkClass(clazz)) {
            injectFields(handler, clazz, root);
            injectClicks(handler, clazz, root);
            clazz = clazz.getSuperclass();
        }
    }

    private static boolean isFrameworkClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("android.") || name.startsWith("androidx.")
                || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static void injectFields(Object handler, Class<?> clazz, View root) {
        for (Field field : clazz.getDeclaredFields()) {
            ViewInject viewInject = field.getAnnotation(ViewInject.class);
            if (viewInject == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(handler, root.findViewById(viewInject.value()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void injectClicks(final Object handler, Class<?> clazz, View root) {
        for (final Method method : clazz.getDeclaredMethods()) {
            OnClick onClick = method.getAnnotation(OnClick.class);
            if (onClick == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onClick.value()) {
                View view = root.findViewById(id);
                // As in xUtils, an id that is not in this layout binds nothing.
                if (view == null) {
                    continue;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (method.getParameterTypes().length == 0) {
                                method.invoke(handler);
                            } else {
                                method.invoke(handler, v);
                            }
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        }
                    }
                });
            }
        }
    }
}
