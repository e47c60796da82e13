package app.webview

import androidx.appcompat.app.AlertDialog
import com.jugabet.chili_wv.R
import pm.tech.iolite_wv.ui.MainActivity

class UiChangesObserver(private val activity: MainActivity) {
    suspend operator fun invoke() {
        activity.lazyViewModel.getValue().uiState
            .collect {
                // A dialog is built only for an error while none is held. Every other state dismisses
                // the held dialog and clears the reference.
                activity.dialog = when {
                    it.errorModel != null && activity.dialog == null -> AlertDialog.Builder(activity).apply {
                        setTitle(it.errorModel.title)
                        setMessage(it.errorModel.subtitle)
                        setPositiveButton(R.string.retry, RetryDialogListener(activity))
                        setNegativeButton(R.string.exit, ExitAppListener(activity))
                        // The dialog is not cancelable, so the user must pick retry or exit.
                        setCancelable(false)
                    }.create().also {
                        it.show()
                    }
                    else -> {
                        activity.dialog?.dismiss()
                        null
                    }
                }
            }
    }
}
