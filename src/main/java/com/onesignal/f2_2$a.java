/*
 * Packages one reflective call, the method invoked on target with a single argument, as a Runnable
 * so it can be executed later.
 */
package com.onesignal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class f2_2$a implements Runnable {
    public final Method method;
    public final Object target;
    public final Object argument;

    public f2_2$a(Method method, Object target, Object argument) {
        this.method = method;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Access failures and exceptions thrown inside the invoked method are printed, not
        // rethrown.
        try {
            method.invoke(target, argument);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }

    }
}
