package pm.tech.iolite_wv

import android.os.Looper
import android.view.View
import android.webkit.CookieSyncManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.jugabet.chili_wv.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pm.tech.iolite_wv.ui.WvFragment

/**
 * The start, not a test: runs MainActivity in its host (Robolectric), plays the system's part and
 * prints what the screen shows. The README's start command runs it; -Dremoteconfig.source names
 * the config source, -Dnetwork=lost reports the network as lost.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun run() {
        val activity = AppHost.start().get()
        val webView = (activity.supportFragmentManager.findFragmentById(R.id.fragment) as WvFragment).webView!!
        // The device's WebView: each load finishes at once.
        CookieSyncManager.createInstance(activity)
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks()
        AppHost.reportNetwork(System.getProperty("network") != "lost")
        AppHost.waitFor(20) { shadowOf(webView).lastLoadedUrl != null || activity.dialog != null }
        val dialog = activity.dialog as AlertDialog?
        if (dialog == null) {
            shadowOf(Looper.getMainLooper()).idle()
            println("WebView loaded ${shadowOf(webView).lastLoadedUrl}, visible: ${webView.visibility == View.VISIBLE}")
        } else {
            val text = { id: Int -> dialog.findViewById<TextView>(id)!!.text }
            println("Dialog: ${text(androidx.appcompat.R.id.alertTitle)} / ${text(android.R.id.message)}")
            println("Buttons: ${dialog.getButton(AlertDialog.BUTTON_POSITIVE).text}, ${dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text}")
        }
    }
}
