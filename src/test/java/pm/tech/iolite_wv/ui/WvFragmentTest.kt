/*
 * Tests how WvFragment wires its WebView, under Robolectric with the config source cleared. Each
 * test drives the WebView's clients, the back dispatcher and activity results directly. It then
 * reads what the shadows recorded: started intents, toasts, history calls and visibility. File and
 * camera input go through the chrome client's file chooser, whose answers come back via
 * receiveResult.
 */
package pm.tech.iolite_wv.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.webkit.CookieSyncManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.webview.ErrorModel
import app.webview.MainScreenState
import com.jugabet.chili_wv.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast
import pm.tech.iolite_wv.AppHost.configSource
import pm.tech.iolite_wv.AppHost.start
import java.io.File
import java.lang.reflect.Proxy

/**
 * The device's WebView parses the file chooser's result; Robolectric has no WebView provider.
 */
@Implements(WebChromeClient.FileChooserParams::class)
class ShadowFileChooserParams {
    /**
     * Gives a one-element array only for RESULT_OK with a data Uri. A cancelled result or a null
     * intent gives null.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
            data?.data?.takeIf { resultCode == Activity.RESULT_OK }?.let { arrayOf(it) }
    }
}

/**
 * Without the shadow, parsing the chooser's result would need a WebView provider that Robolectric
 * lacks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowFileChooserParams::class])
class WvFragmentTest {
    /**
     * JUnit makes a new instance per test, so every test gets its own activity, started with the
     * config source cleared.
     */
    private val controller = run { configSource(null); start() }
    /**
     * The getters look up again on each use, so after recreate() they reach the new activity and
     * whatever fragment it holds.
     */
    private val activity get() = controller.get()
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.fragment) as WvFragment
    private val webView get() = fragment.webView!!

    /**
     * Every method of the proxy returns the parsed Uri, so the request only works for code that
     * reads getUrl.
     */
    private fun request(url: String) = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ ->
        Uri.parse(url)
    } as WebResourceRequest

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Link and file intents are wrapped in a chooser, so the test unwraps EXTRA_INTENT to check
     * the real target.
     */
    private fun chooserTarget(intent: Intent): Intent {
        assertEquals(Intent.ACTION_CHOOSER, intent.action)
        @Suppress("DEPRECATION")
        return intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }

    /**
     * Returns the chooser's answer to whether it took the request. The capture flag picks between
     * the file path and the camera path.
     */
    private fun showFileChooser(capture: Boolean, received: MutableList<Array<Uri>?>) =
        webView.webChromeClient!!.onShowFileChooser(webView, ValueCallback { received += it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf<String>()
            override fun isCaptureEnabled() = capture
            override fun getTitle() = null
            override fun getFilenameHint() = null
            // An empty intent, so any content type in the request must come from the fragment, not
            // from the page's parameters.
            override fun createIntent() = Intent()
        })

    @Test
    fun linksOfOtherSchemesLeaveTheApp() {
        val client = webView.webViewClient
        // http(s) links return false, so the WebView loads them itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://example.com/")))
        // tel: and mailto: return true and start an outside app, dial and view respectively,
        // through a chooser.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:123")))
        assertEquals(Intent.ACTION_DIAL, chooserTarget(shadowOf(activity).nextStartedActivity).action)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:a@example.com")))
        assertEquals(Intent.ACTION_VIEW, chooserTarget(shadowOf(activity).nextStartedActivity).action)
    }

    @Test
    fun pageEventsRecordTheUrlAndShowTheWebViewUnlessAnErrorIsRecorded() {
        CookieSyncManager.createInstance(activity)
        val client = webView.webViewClient
        client.onPageStarted(webView, "https://example.com/a", null)
        assertEquals("https://example.com/a", fragment.viewModel.currentUrl)
        client.onPageFinished(webView, "https://example.com/a")
        idle()
        assertEquals(View.VISIBLE, webView.visibility)

        // With an error recorded in the state, the same page-finished event must keep the WebView
        // hidden.
        fragment.viewModel.stateFlow.value = MainScreenState(ErrorModel(R.string.exit, R.string.exit), null, false)
        client.onPageFinished(webView, "https://example.com/a")
        idle()
        assertEquals(View.GONE, webView.visibility)
    }

    /**
     * Back steps through the WebView history while it can. Then the first press only shows a
     * toast, and the next one finishes the activity.
     */
    @Test
    fun backWalksTheHistoryThenExitsOnASecondPress() {
        shadowOf(webView).pushEntryToHistory("https://example.com/a")
        shadowOf(webView).pushEntryToHistory("https://example.com/b")
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)

        // From here the shadow reports no history, so back presses go to the exit logic.
        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        // The second press in a row finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fileInputHandsThePageTheChosenFileOrNull() {
        val received = mutableListOf<Array<Uri>?>()
        val file = Uri.parse("content://files/1")
        // The chooser reports that it took the request. The started intent is then answered as the
        // user's pick.
        assertTrue(showFileChooser(false, received))
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val target = chooserTarget(request)
        // Any file type may be chosen, through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT to "*/*", target.action to target.type)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(file))
        assertArrayEquals(arrayOf(file), received.single())

        // A cancelled pick hands the page null, matching the shadow's parseResult.
        showFileChooser(false, received)
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertNull(received.last())
    }

    @Test
    fun captureInputHandsThePageThePhotosUri() {
        val earlier = mutableListOf<Array<Uri>?>()
        showFileChooser(false, earlier)
        val received = mutableListOf<Array<Uri>?>()
        showFileChooser(true, received)
        // Opening a new chooser answers the one still waiting with null, so the page is never left
        // without a reply.
        assertNull(earlier.single())

        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val target = chooserTarget(request)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, target.action)
        // The camera path first creates a JPEG_*.jpg file in filesDir, and passes a content Uri
        // for it under files/ as EXTRA_OUTPUT.
        val photo = activity.filesDir.listFiles()!!.single { it.name.startsWith("JPEG_") && it.name.endsWith(".jpg") }
        @Suppress("DEPRECATION")
        val uri = target.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content://com.jugabet.chili_wv.IoliteFileProvider/files/${photo.name}", uri.toString())
        // The result's data is null, and the shadow would turn that into null. So the page
        // receiving the photo's Uri shows that the capture path uses its own Uri.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null)
        assertArrayEquals(arrayOf(uri), received.single())
    }

    @Test
    fun recreationKeepsTheFragmentAndItsWebView() {
        val before = fragment
        val view = webView
        // recreate() destroys the activity and builds a new one, yet the fragment and its WebView
        // must survive as the same objects.
        controller.recreate()
        assertSame(before, fragment)
        assertSame(view, webView)
        // The kept WebView must be attached again to the new activity's container.
        assertSame(activity.findViewById<View>(R.id.fragment), view.parent)
    }
}
