package com.onesignal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Defers one reflective call that takes a single argument.
 */
public final class f2_2$a implements Runnable {
    public final Method val$n;
    public final Object val$o;
    public final Object val$p;

    public f2_2$a(Method method, Object target, Object argument) {
        this.val$n = method;
        this.val$o = target;
        this.val$p = argument;
    }

    @Override
    public final void run() {
        // Failures inside the invoked method are only printed, while argument mismatches still
        // escape as IllegalArgumentException.
        try {
            val$n.invoke(val$o, val$p);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }
}
