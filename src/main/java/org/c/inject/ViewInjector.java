/*
 * Injects views and event handlers into activities by reflection. A singleton registered with
 * Core.Settings sets the activity's layout from the nearest @ContentView. It then walks the class
 * hierarchy from the topmost user class down, assigning @ViewInject fields and binding @OnEvent
 * methods through EventBinder. One ViewFinder serves every lookup. Framework base classes in the
 * stop set end each walk, so their members are never scanned. Each failing field or method is
 * logged and skipped, and the rest of the injection keeps going.
 */
package org.c.inject;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;

import org.framework.Core;
import org.framework.Injector;
import org.framework.common.util.Logger;
import org.c.inject.annotation.ContentView;
import org.c.inject.annotation.OnEvent;
import org.c.inject.annotation.ViewInject;

/**
 * 扩展注入实现
 */
public final class ViewInjector implements Injector {

    /**
     * Volatile so the double-checked locking in register never publishes a partly built instance
     * to another thread.
     */
    private static volatile ViewInjector instance;

    /**
     * Stop set: hierarchy walks end at any of these classes, and nothing at or above them is
     * scanned.
     */
    private static final HashSet<Class<?>> injectedClasses = new HashSet<Class<?>>();

    static {
        injectedClasses.add(Object.class);
        injectedClasses.add(Activity.class);
        injectedClasses.add(Fragment.class);

        // The AndroidX classes are added only if they load; otherwise the platform classes alone
        // end the walks.
        try {
            injectedClasses.add(Class.forName("androidx.fragment.app.Fragment"));
            injectedClasses.add(Class.forName("androidx.fragment.app.FragmentActivity"));
        } catch (Throwable ignored) {
        }
    }

    private static final Object lock = new Object();

    private ViewInjector() {

    }

    /**
     * Creates the instance at most once, but hands it to Core.Settings on every call, so a
     * repeated call re-registers the same object.
     */
    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ViewInjector();
                }
            }
        }
        Core.Settings.setViewInjector(instance);
    }

    @Override
    public void injectActivity(Activity activity) {
        Class<?> handlerType = activity.getClass();
        try {
            // inject ContentView
            ContentView contentView = findContentView(handlerType);
            if (contentView != null) {
                int viewId = contentView.layout();
                // A layout of 0 or less skips setContentView. The layout must be set before
                // injectMembers, since fields and listeners are looked up in the inflated views.
                if (viewId > 0) {
                    Method setContentViewMethod = handlerType.getMethod("setContentView", int.class);
                    setContentViewMethod.invoke(activity, viewId);
                }
            }
        } catch (Throwable ex) {
            // A reflection failure here is only logged; member injection still runs, but lookups
            // may then find nothing.
            Logger.error(ex.getMessage(), ex);
        }

        injectMembers(activity, handlerType, new ViewFinder(activity));
    }

    private static ContentView findContentView(Class<?> thisCls) {
        if (thisCls == null || injectedClasses.contains(thisCls)) {
            return null;
        }
        ContentView contentView = thisCls.getAnnotation(ContentView.class);
        if (contentView == null) {
            return findContentView(thisCls.getSuperclass());
        } else {
            return contentView;
        }
    }

    /**
     * Here view is the object being injected, not an Android View. Recursing before the loops
     * injects superclass members first and the subclass's own last.
     */
    private static void injectMembers(Object view, Class<?> handlerType, ViewFinder finder) {
        if (handlerType == null || injectedClasses.contains(handlerType)) {
            return;
        }
        injectMembers(view, handlerType.getSuperclass(), finder);

        // inject view
        Field[] fields = handlerType.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field field : fields) {
                Class<?> fieldType = field.getType();
                // skip static, final, primitive and array fields
                if (Modifier.isStatic(field.getModifiers())
                        || Modifier.isFinal(field.getModifiers())
                        || fieldType.isPrimitive()
                        || fieldType.isArray()) {
                    continue;
                }

                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    try {
                        // A null result becomes an exception so the log names the class and field;
                        // the field keeps its previous value.
                        View view2 = finder.findView(viewInject.viewId(), viewInject.index());
                        if (view2 != null) {
                            field.setAccessible(true);
                            field.set(view, view2);
                        } else {
                            throw new RuntimeException("Invalid @ViewInject for "
                                    + handlerType.getSimpleName() + "." + field.getName());
                        }
                    } catch (Throwable ex) {
                        Logger.error(ex.getMessage(), ex);
                    }
                }
            }
        }

        // inject event
        Method[] methods = handlerType.getDeclaredMethods();
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                // skip static and non-private methods
                if (Modifier.isStatic(method.getModifiers())
                        || !Modifier.isPrivate(method.getModifiers())) {
                    continue;
                }

                // Each positive id gets one binding, and values is paired with it by position.
                // With ids {a, b} and the default values {0}, vlen is 1, so a gets index 0 and b
                // falls back to 0. Both are then searched activity-wide.
                OnEvent event = method.getAnnotation(OnEvent.class);
                if (event != null) {
                    try {
                        int[] ids = event.ids();
                        int[] values = event.values();
                        int vlen = values == null ? 0 : values.length;
                        for (int i = 0; i < ids.length; i++) {
                            int id = ids[i];
                            if (id > 0) {
                                ViewLocation location = new ViewLocation();
                                location.viewId = id;
                                location.index = vlen > i ? values[i] : 0;

                                // Needed because only private methods get this far.
                                method.setAccessible(true);
                                EventBinder.bind(finder, location, event, view, method);
                            }
                        }

                    } catch (Throwable ex) {
                        // The try wraps the whole id loop, so a throw leaves this method's later
                        // ids unbound; other methods still bind.
                        Logger.error(ex.getMessage(), ex);
                    }
                }
            }
        }
    }

}
