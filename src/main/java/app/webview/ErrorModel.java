/*
 * Value object pairing two integer fields, title and subtitle, compared and hashed by both.
 */
package app.webview;

public final class ErrorModel {

    public final int title;

    public final int subtitle;

    public ErrorModel(int title, int subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof final ErrorModel errorModel)) return false;

        if (this.title != errorModel.title) return false;
        return this.subtitle == errorModel.subtitle;
    }

    @Override
    public int hashCode() {
        int result = this.title;
        // Combines as title * 31 + subtitle, so models equal in both fields hash alike; for
        // example 2 and 3 give 65.
        return result * 31 + this.subtitle;
    }

    @Override
    public String toString() {
        return "ErrorModel(title=" + this.title + ", subtitle=" + this.subtitle + ")";
    }
}
