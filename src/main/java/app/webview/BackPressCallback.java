/*
 * Handles back presses by stepping back through the web view history; when none remains, a second
 * press within two seconds finishes the activity, and the first shows a toast.
 */
package app.webview;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.jugabet.chili_wv.R;

import pm.tech.iolite_wv.ui.WvFragment;

/**
 * Callback executed when a back press occurs.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final WvFragment fragment;

    public BackPressCallback(WvFragment fragment) {
        // Passing true registers the callback as enabled, so it intercepts back presses at once.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        WebView webView = fragment.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            long currentTime = System.currentTimeMillis();
            // A second press within two seconds closes the app
            if (currentTime - fragment.lastBackPressTime < 2000L) {
                Activity activity = fragment.getActivity();
                if (activity != null) activity.finish();
            } else {
                Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
                // The press time is kept on the fragment; a press at 10000 ms then one at 11500 ms
                // gives 1500 < 2000 and finishes.
                fragment.lastBackPressTime = currentTime;
            }
        }
    }
}
