/*
 * Class annotation naming the layout the injector sets on an activity; subclasses without their
 * own annotation use the nearest ancestor's.
 */
package org.c.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Activity or Fragment类注解
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int layout();
}
