/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package app.core;

public final class AppException extends RuntimeException {
    public AppException(String message) {
        super(message);
    }
    public AppException(String message, Throwable cause) {
        super(message, cause);
    }
}
