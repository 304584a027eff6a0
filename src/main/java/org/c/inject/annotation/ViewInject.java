package org.c.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解:
 * View注入注解, 标注在Activity字段上
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * Injected only into fields that are not static, final, primitive or array typed.
     */
    int viewId();

    int index() default 0;  // 0: activity, n>0: id of view.
}
