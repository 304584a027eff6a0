package org.c.inject;

import android.text.TextUtils;
import android.view.View;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.c.inject.annotation.OnEvent;

/**
 * 事件绑定: 为@OnEvent方法生成监听器代理, 并设置到对应的View上
 */
final class EventBinder {

    private EventBinder() {
    }

    /**
     * Finds the view at location and sets on it a proxy of event.listenerType() through the setter
     * event.listenerSetter() (default "set" + the listener's simple name, e.g. setOnClickListener).
     * The proxy calls method on handler for event.listenerMethod(), or for every listener method
     * when none is named. A missing view or setter throws, so the caller logs it.
     */
    static void bind(ViewFinder finder, ViewLocation location, OnEvent event, Object handler, Method method)
            throws Exception {
        View view = finder.findView(location);
        if (view == null) {
            throw new RuntimeException("Invalid @OnEvent for " + handler.getClass().getSimpleName() + "."
                    + method.getName() + ": no view " + location.viewId);
        }
        Class<?> listenerType = event.listenerType();
        String setter = event.listenerSetter();
        if (TextUtils.isEmpty(setter)) {
            setter = "set" + listenerType.getSimpleName();
        }
        Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(), new Class<?>[]{listenerType},
                new ListenerHandler(handler, method, event.listenerMethod()));
        view.getClass().getMethod(setter, listenerType).invoke(view, listener);
    }

    private static final class ListenerHandler implements InvocationHandler {
        private final Object handler;
        private final Method method;
        private final String listenerMethod;

        ListenerHandler(Object handler, Method method, String listenerMethod) {
            this.handler = handler;
            this.method = method;
            this.listenerMethod = listenerMethod;
        }

        @Override
        public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
            if (called.getDeclaringClass() == Object.class) {
                switch (called.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return handler.getClass().getName() + "." + method.getName() + " listener";
                }
            }
            Object result = null;
            if (TextUtils.isEmpty(listenerMethod) || listenerMethod.equals(called.getName())) {
                result = method.getParameterTypes().length == 0 ? method.invoke(handler) : method.invoke(handler, args);
            }
            // A listener method returning boolean (e.g. onLongClick) gets false when the handler gives nothing.
            if (result == null && called.getReturnType() == boolean.class) {
                return false;
            }
            return result;
        }
    }
}
