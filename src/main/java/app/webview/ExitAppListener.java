/*
 * Dialog click listener that finishes the given activity whichever button was pressed.
 */
package app.webview;

import android.content.DialogInterface;

import pm.tech.iolite_wv.ui.MainActivity;

public final class ExitAppListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public ExitAppListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
