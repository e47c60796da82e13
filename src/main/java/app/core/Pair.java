/*
 * Immutable two-value holder with null-safe value equality and a hash combining both components.
 */
package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public final class Pair<A, B> implements Serializable {

    public final A first;

    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof Pair)) return false;
        Pair pair = (Pair) o;

        // areEqual treats two nulls as equal and otherwise delegates to equals on the first
        // argument.
        if (!Intrinsics.areEqual(first, pair.first)) return false;
        if (!Intrinsics.areEqual(second, pair.second)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Null components hash as 0; for example Pair(1, 2) gives 1 * 31 + 2 = 33.
        return (first == null ? 0 : first.hashCode()) * 31
                + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
