/*
 * Tracks page loads for the fragment's view model and decides which navigations stay in the web
 * view. Page starts record the URL, page finishes reveal the web view unless an error is recorded,
 * and links whose scheme is outside the fragment's allowed list go to other apps through a
 * chooser.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.flow.MutableStateFlow;

import pm.tech.iolite_wv.ui.WvFragment;

public final class WebViewNavigationClient extends WebViewClient {

    public final WvFragment fragment;

    public WebViewNavigationClient(WvFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Flushes in-memory cookies to persistent storage before the state update.
        CookieSyncManager.getInstance().sync();
        super.onPageFinished(view, url);

        MainViewModel vm = this.fragment.viewModel;

        MutableStateFlow<MainScreenState> stateFlow = vm.stateFlow;
        MainScreenState state = stateFlow.getValue();

        // Keeps errorModel and url; the web view becomes visible only when no error is set,
        // otherwise it stays hidden.
        boolean isWvVisible = state.errorModel == null;
        stateFlow.setValue(new MainScreenState(state.errorModel, state.url, isWvVisible));
    }

    @Override
    public void onPageStarted(WebView view, String url, final Bitmap bitmap) {
        super.onPageStarted(view, url, bitmap);
        MainViewModel vm = this.fragment.viewModel;
        vm.currentUrl = url;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false lets the web view load the URL itself; this covers missing requests,
        // URLs or schemes as well as allowed schemes.
        if (request == null) return false;
        String scheme;

        Uri requestUrl = request.getUrl();
        if (requestUrl == null) return false;

        scheme = requestUrl.getScheme();
        if (scheme == null) return false;

        // Exceptions to open links outside app
        boolean schemeInAllowedSchemes = false;
        for (
            String allowedScheme :
            WvFragment.allowedSchemes) {
            if (Intrinsics.areEqual(scheme, allowedScheme)) {
                schemeInAllowedSchemes = true;
                break;
            }
        }
        if (schemeInAllowedSchemes) return false;

        Intent intent;
        // A tel: link opens a dialer chooser, while any other outside scheme gets a generic view
        // chooser.
        if (Intrinsics.areEqual(scheme, "tel")) {
            intent = Intent.createChooser(
                new Intent(Intent.ACTION_DIAL, request.getUrl()),
                null);
        } else intent = Intent.createChooser(
            new Intent(Intent.ACTION_VIEW, request.getUrl()),
            null
        );

        // Without a view or context the navigation is still claimed, so nothing loads.
        if (view == null) return true;
        Context context = view.getContext();
        if (context == null) return true;

        context.startActivity(intent);
        return true;
    }
}
