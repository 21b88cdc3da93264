// Stand-in for XSnow's BusManager: an event bus calling registered objects' @Subscribe methods on the main thread.
package com.vise.xsnow.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusManager {

    private static final BusManager BUS = new BusManager();

    private final List<Sub> subs = new ArrayList<>();

    public static BusManager getBus() {
        return BUS;
    }

    /** Collects the object's @Subscribe methods with one parameter (framework classes are skipped). */
    public synchronized void register(Object subscriber) {
        for (Sub s : subs) {
            if (s.target == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null && !c.getName().startsWith("android")
                && !c.getName().startsWith("java"); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    subs.add(new Sub(subscriber, m));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Iterator<Sub> it = subs.iterator(); it.hasNext(); ) {
            if (it.next().target == subscriber) {
                it.remove();
            }
        }
    }

    /** Delivers at once on the main thread, else posts the delivery to it. */
    public void post(final IEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(IEvent event) {
        List<Sub> copy;
        synchronized (this) {
            copy = new ArrayList<>(subs);
        }
        for (Sub s : copy) {
            if (s.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    s.method.invoke(s.target, event);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    private static class Sub {
        final Object target;
        final Method method;

        Sub(Object target, Method method) {
            this.target = target;
            this.method = method;
        }
    }
}
