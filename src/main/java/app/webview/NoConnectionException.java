/*
 * Checked exception always carrying the fixed message "No connection".
 */
package app.webview;

public final class NoConnectionException extends Exception {
    public NoConnectionException() {
        super("No connection");
    }
}
