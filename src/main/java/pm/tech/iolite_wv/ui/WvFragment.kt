package pm.tech.iolite_wv.ui

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebView

import androidx.fragment.app.c0_2
import androidx.fragment.app.m_2
import androidx.fragment.app.o_2

import b7.b_2

import c7.e_2

import pm.tech.iolite_wv.IoliteWvApplication

import app.webview.BackPressCallback
import app.webview.FileChooserClient
import app.webview.MainScreenState
import app.webview.MainViewModel
import app.webview.WebViewNavigationClient

/**
 * A fragment for displaying a WebView.
 */
class WvFragment : m_2() {

    lateinit var viewModel: MainViewModel

    var webView: WebView? = null
    var filePathCallback: ValueCallback<Array<Uri>?>? = null
    lateinit var fileChooserLauncher: o_2

    lateinit var permissionLauncher: o_2
    var pendingCameraUri: Uri? = null

    /**
     * Starts 4000 ms in the past, so the first back press already sees that much time since the
     * last one.
     */
    var lastBackPressTime: Long = System.currentTimeMillis() - 4000L

    companion object {
        @JvmField
        val allowedSchemes = arrayOf("http", "https")
    }

    override fun B(context: Context) {
        super.B(context)
        g()?.s?.a(
            this, BackPressCallback(this)
        )
    }

    override fun C(savedInstanceState: Bundle?) {
        super.C(savedInstanceState)

        fileChooserLauncher = U(e.c_2(), r0.b_2(this, 6)) as o_2

        permissionLauncher = U(e.c_2(), d2.c_2(this, 4)) as o_2

        // Retain this fragment instance across re-creation
        N = true
        // With no fragment manager yet, only O is set.
        val fragmentManager: c0_2? = E
        if (fragmentManager != null) {
            fragmentManager.I.b(this)
        } else {
            O = true
        }

        val app = V().applicationContext as IoliteWvApplication

        viewModel = app.a().c.a() as MainViewModel
        // The WebView is built once here and handed out by D, so the same page survives each
        // re-creation of the fragment's view.
        val view = WebView(V())
        webView = view
        view.apply {
            webViewClient = WebViewNavigationClient(this@WvFragment)
            webChromeClient = FileChooserClient(this@WvFragment)
            settings.apply {
                allowFileAccess = true
                javaScriptEnabled = true
                allowContentAccess = true
                javaScriptCanOpenWindowsAutomatically = true
                domStorageEnabled = true
            }

            b_2.o(this@WvFragment)
                .i {
                    viewModel.uiState
                        .a(object : e_2<MainScreenState> {
                            override suspend fun b(value: MainScreenState) {
                                // Each emitted state sets visibility, and a non-null url is loaded
                                // again on every emission, even when unchanged.
                                webView?.visibility = if (value.isWvVisible) View.VISIBLE else View.GONE

                                value.url?.let { url ->
                                    webView?.loadUrl(url)
                                }
                            }
                        })
                }

            // Third-party cookies are accepted only for this WebView.
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(this, true)
        }
    }

    /**
     * Detaching from the old parent lets D hand the same WebView to a new container; Android
     * refuses to add a view that still has a parent.
     */
    override fun F() {
        Q = true
        (webView?.parent as? ViewGroup)?.removeView(webView)
    }


    override fun D(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = webView

}
