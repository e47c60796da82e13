package app.core;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Holds either a successful value or a {@link Failure}.
 */
public final class Result<T> implements Serializable {

    /**
     * Holds either the success value itself or a Failure instance. A success value that is itself
     * a Failure reads as a failure.
     */
    public final Object value;

    public Result( Object value) {
        this.value = value;
    }

    /**
     * Works on the raw value. It returns null for any success, including a null success value.
     */
    public static final Throwable exceptionOrNull(Object result) {
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    /**
     * Returns a string <code>Success(v)</code> if the given value represents a successful outcome
     * with value <code>v</code> or a string <code>Failure(x)</code> if it represents failed outcome with
     * exception <code>x</code>.
     */
    public static String describe(Object result) {
        return result instanceof Failure ? ((Failure) result).toString() : "Success(" + result + ')';
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Two results are equal when their raw values are equal, so success and failure results
        // are only equal to their own kind.
        return o instanceof Result && Intrinsics.areEqual(value, ((Result) o).value);
    }

    @Override
    public String toString() {
        return describe(value);
    }

    /**
     * Represents the failed state of a result.
     */
    public static final class Failure implements Serializable {

        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }

        @Override
        public boolean equals(Object other) {
            // Failures are equal only when their exceptions are equal, which for most Throwables
            // means the same instance.
            return other instanceof Failure && Intrinsics.areEqual(exception, ((Failure) other).exception);
        }

        @Override
        public int hashCode() {
            return exception.hashCode();
        }

        @Override
        public String toString() {
            return "Failure(" + exception + ')';
        }

    }
}
