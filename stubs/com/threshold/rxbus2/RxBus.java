package com.threshold.rxbus2;

import android.os.Handler;
import android.os.Looper;

import com.threshold.rxbus2.annotation.RxSubscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for RxBus2 (not served by any registry): an event bus. A posted object reaches the
 * {@link RxSubscribe} methods of every registered object whose single parameter type accepts it,
 * on the main thread.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        for (Object subscriber : subscribers) {
            for (Method method : subscriber.getClass().getMethods()) {
                if (method.isAnnotationPresent(RxSubscribe.class) && method.getParameterTypes().length == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    // Every delivery is queued on the main thread whatever observeOnThread the
                    // annotation gives, whereas RxBus2 itself calls each subscriber on the thread
                    // its observeOnThread names.
                    mainHandler.post(() -> deliver(subscriber, method, event));
                }
            }
        }
    }

    private void deliver(Object subscriber, Method method, Object event) {
        if (!subscribers.contains(subscriber)) return;
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }
}
