/*
 * Dialog click listener that retries loading by resetting the view model's screen state and
 * requesting the URL again.
 */
package app.webview;

import android.content.DialogInterface;

import pm.tech.iolite_wv.ui.MainActivity;

public final class RetryDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public RetryDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainViewModel vm = activity.lazyViewModel.getValue();
        // Clears any error and hides the web view before updateUrl runs.
        vm.stateFlow.setValue(new MainScreenState(null, null, 7));
        vm.updateUrl();
    }
}
