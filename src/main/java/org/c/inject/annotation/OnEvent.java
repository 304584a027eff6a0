package org.c.inject.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View方法注解: 事件处理的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnEvent {
    /**
     * Ids of 0 or less are skipped. Each id is bound separately to the same method.
     */
    int[] ids();

    /**
     * Paired by position with ids; ids beyond the array's length use 0.
     */
    int[] values() default {0}; // 0: activity, n>0: id of view.

    /**
     * 事件类, 默认为
     * {@link android.view.View.OnClickListener}
     */
    Class<?> listenerType() default View.OnClickListener.class;

    /**
     * 注册事件监听的方法
     */
    String listenerSetter() default "";

    /**
     * 事件方法名
     */
    String listenerMethod() default "";
}
