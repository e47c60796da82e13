/*
 * Runs the whole app under Robolectric, from the config fetch to what the WebView loads or which
 * dialog shows. Each test picks a config source, starts MainActivity, reports the network, then
 * calls the repository's AppsFlyer callbacks itself. It then waits for the WebView's last loaded
 * URL or a dialog. The expected URLs follow buildUrl's parameter order: appsflyerKey, afDevKey,
 * afId.
 */
package pm.tech.iolite_wv

import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentContainerView
import com.appsflyer.AppsFlyerLib
import com.jugabet.chili_wv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pm.tech.iolite_wv.AppHost.configSource
import pm.tech.iolite_wv.AppHost.reportNetwork
import pm.tech.iolite_wv.AppHost.start
import pm.tech.iolite_wv.AppHost.waitFor
import pm.tech.iolite_wv.ui.MainActivity
import pm.tech.iolite_wv.ui.WvFragment

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val url = "https://example.com/start"
    /**
     * DEVKEY comes from the config file's af_dev_key line, through the fetch. afDevKey and afId
     * stay empty when AppsFlyer fails or never reports.
     */
    private val withoutAppsflyer = "$url?appsflyerKey=DEVKEY&afDevKey=&afId="
    /**
     * Re-read on each use, so it always reaches the repository of the application instance
     * Robolectric made for the current test.
     */
    private val repository get() = (RuntimeEnvironment.getApplication() as IoliteWvApplication).appComponent().repository

    private fun MainActivity.fragment() = supportFragmentManager.findFragmentById(R.id.fragment) as WvFragment
    private fun MainActivity.loaded() = shadowOf(fragment().webView).lastLoadedUrl
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Idling after the click lets the button's handling on the main looper finish before the test
     * asserts.
     */
    private fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * appsflyerKey is set only after a successful fetch, right after AppsFlyer is started. Waiting
     * for it ensures that AppsFlyer callbacks fired later see the key.
     */
    private fun startOnline(): MainActivity = start().get().also {
        reportNetwork(true)
        waitFor(5) { repository.appsflyerKey != null }
    }

    /**
     * onConversionDataFail launches its work on GlobalScope, so the helper waits for the load
     * instead of checking at once.
     */
    private fun MainActivity.failAppsflyer() = also {
        repository.onConversionDataFail("no data")
        waitFor(5) { loaded() != null }
    }

    /**
     * With no config source the fetch fails, and the test waits until the activity shows its
     * dialog.
     */
    private fun startWithoutConfig(): MainActivity {
        configSource(null)
        return start().get().also {
            reportNetwork(true)
            waitFor(5) { it.dialog != null }
        }
    }

    @Test
    fun startShowsTheFragmentsWebView() {
        configSource(url)
        val activity = start().get()
        val container = activity.findViewById<FragmentContainerView>(R.id.fragment)
        // The WebView must sit directly inside the activity's fragment container.
        assertSame(container, activity.fragment().webView!!.parent)
    }

    @Test
    fun appsflyerSuccessAddsItsValuesToTheUrl() {
        configSource(url)
        val activity = startOnline()
        repository.onConversionDataSuccess(mutableMapOf())
        waitFor(5) { activity.loaded() != null }
        // Reads the ID the same way onConversionDataSuccess does, so the expected afId matches
        // what the repository appended.
        val afId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity)
        val built = "$url?appsflyerKey=DEVKEY&afDevKey=DEVKEY&afId=$afId"
        assertEquals(built, activity.loaded())
        // The race ends with its URL, so the bound that follows loads no other.
        Thread.sleep(10_500)
        // Idling runs whatever reached the main looper during the sleep, so the check below would
        // see any later load.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(built, activity.loaded())
    }

    @Test
    fun appsflyerFailureLeavesItsValuesEmpty() {
        configSource(url)
        // On failure the URL keeps the config's key and leaves afDevKey and afId empty.
        assertEquals(withoutAppsflyer, startOnline().failAppsflyer().loaded())
    }

    @Test
    fun silentAppsflyerGivesTheConfigUrlAfterTheBound() {
        configSource(url)
        val activity = startOnline()
        // Nothing calls the AppsFlyer listener here, so the URL only comes when the bound ends. 15
        // s leaves room past it.
        waitFor(15) { activity.loaded() != null }
        assertEquals(withoutAppsflyer, activity.loaded())
    }

    @Test
    fun noConfigShowsTheErrorDialogWhoseExitFinishes() {
        val activity = startWithoutConfig()
        val dialog = activity.dialog as AlertDialog
        assertEquals("Sorry, something went wrong", dialog.text(androidx.appcompat.R.id.alertTitle))
        assertEquals("Reload the app or exit.", dialog.text(android.R.id.message))
        assertEquals("Retry", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // The negative button is the exit: pressing it finishes the activity.
        dialog.press(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun retryLoadsAgain() {
        val activity = startWithoutConfig()
        // The source is set before Retry is pressed, so the new fetch Retry starts succeeds.
        configSource(url)
        (activity.dialog as AlertDialog).press(DialogInterface.BUTTON_POSITIVE)
        // The network is reported again after Retry, the same way as at the first start.
        reportNetwork(true)
        waitFor(5) { repository.appsflyerKey != null }
        assertEquals(withoutAppsflyer, activity.failAppsflyer().loaded())
        // After a successful reload the dialog is gone, and the activity keeps running.
        assertNull(activity.dialog)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun lostNetworkShowsAFixedDialogUntilItIsBack() {
        configSource(url)
        val activity = startOnline().failAppsflyer()
        reportNetwork(false)
        waitFor(5) { activity.dialog != null }
        val dialog = activity.dialog as AlertDialog
        assertEquals("No internet connection", dialog.text(androidx.appcompat.R.id.alertTitle))
        // The dialog cannot be dismissed by the user while the network is down.
        assertFalse(shadowOf(dialog).isCancelable)
        reportNetwork(true)
        waitFor(5) { activity.dialog == null }
        // Once the network is back, the view model's state still holds the URL built before the
        // loss.
        assertEquals(withoutAppsflyer, activity.lazyViewModel.getValue().uiState.value.url)
        assertFalse(dialog.isShowing)
    }
}
