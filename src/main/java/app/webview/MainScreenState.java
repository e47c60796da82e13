/*
 * Immutable screen state holding an optional error, an optional URL and whether the web view is
 * shown, with value equality over all three.
 */
package app.webview;

import kotlin.jvm.internal.Intrinsics;

public final class MainScreenState {

    public final ErrorModel errorModel;

    public final String url;

    public final boolean isWvVisible;

    // Bit 1 of mask resets errorModel to null, bit 2 resets url.
    public MainScreenState(
        final ErrorModel errorModel,
        final String url,
        final int mask
    ) {
        // Visibility is always false here; for example mask 2 turns (e, "u") into (e, null,
        // false), and mask 3 nulls both.
        this((mask & 1) != 0 ? null : errorModel, (mask & 2) != 0 ? null : url, false);
    }

    public MainScreenState() {
        // Mask 7 sets both bits used above, giving the empty hidden state (null, null, false).
        this(null, null, 7);
    }

    public MainScreenState(
        final ErrorModel errorModel,
        final String url,
        final boolean isWvVisible
    ) {
        this.errorModel = errorModel;
        this.url = url;
        this.isWvVisible = isWvVisible;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof final MainScreenState mainScreenState)) return false;

        if (!Intrinsics.areEqual(this.errorModel, mainScreenState.errorModel)) return false;
        if (!Intrinsics.areEqual(this.url, mainScreenState.url)) return false;
        return this.isWvVisible == mainScreenState.isWvVisible;
    }

    @Override
    public int hashCode() {
        // Combines errorModel, url and visibility in that order, each null counting as 0 and true
        // as 1.
        final int result = this.errorModel == null ? 0 : this.errorModel.hashCode();
        final int result1 = result * 31 + (this.url == null ? 0 : this.url.hashCode());
        return result1 * 31 + (this.isWvVisible ? 1 : 0);
    }

    @Override
    public String toString() {
        return "MainScreenState(errorModel=" + this.errorModel + ", url=" + this.url + ", isWvVisible=" + this.isWvVisible + ")";
    }
}
