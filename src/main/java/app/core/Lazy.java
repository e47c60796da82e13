/*
 * Computes a value on first request and caches it, running the supplied initializer at most once
 * even under concurrent calls, then dropping the initializer.
 */
package app.core;

import java.io.Serializable;

import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.functions.Function0;

public final class Lazy<T> implements Serializable {
    public Function0<? extends T> init;

    /**
     * Holds the kotlin uninitialized sentinel until getValue stores a result; volatile so the
     * unsynchronized first read sees a fully published value.
     */
    public volatile Object value;
    public final Object lock = this;

    /**
     * Initializes lazy property with the {@code init} function.
     */
    public Lazy(Function0<? extends T> init) {
        this.init = init;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
    }

    // Double-checked locking: the initializer runs at most once.
    @SuppressWarnings("unchecked")
    public T getValue() {
        Object v = this.value;
        if (v != UNINITIALIZED_VALUE.INSTANCE) return (T) v;

        synchronized(this.lock) {
            v = this.value;

            if (v == UNINITIALIZED_VALUE.INSTANCE) {
                Function0<? extends T> initializer = this.init;
                v = initializer.invoke();
                this.value = v;
                // Releases the initializer once its result is stored, since it will never run
                // again.
                this.init = null;
            }

        }

        return (T) v;
    }

    @Override
    public String toString() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }
}
