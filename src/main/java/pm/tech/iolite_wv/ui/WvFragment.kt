package pm.tech.iolite_wv.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import pm.tech.iolite_wv.IoliteWvApplication

import app.webview.BackPressCallback
import app.webview.FileChooserClient
import app.webview.MainScreenState
import app.webview.MainViewModel
import app.webview.WebViewNavigationClient

/**
 * A fragment for displaying a WebView.
 */
class WvFragment : Fragment() {

    lateinit var viewModel: MainViewModel

    @JvmField
    var webView: WebView? = null
    @JvmField
    var filePathCallback: ValueCallback<Array<Uri>?>? = null
    lateinit var fileChooserLauncher: ActivityResultLauncher<Intent>

    lateinit var cameraLauncher: ActivityResultLauncher<Intent>
    @JvmField
    var pendingCameraUri: Uri? = null

    /**
     * Starts 4000 ms in the past, so the first back press already sees that much time since the
     * last one.
     */
    @JvmField
    var lastBackPressTime: Long = System.currentTimeMillis() - 4000L

    companion object {
        @JvmField
        val allowedSchemes = arrayOf("http", "https")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.onBackPressedDispatcher?.addCallback(
            this, BackPressCallback(this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The chosen files, or null when cancelled, go to the page's pending callback.
        fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(it.resultCode, it.data))
            filePathCallback = null
        }

        // The photo was written to pendingCameraUri; any other outcome hands the page null.
        cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            filePathCallback?.onReceiveValue(if (it.resultCode == Activity.RESULT_OK) pendingCameraUri?.let { uri -> arrayOf(uri) } else null)
            filePathCallback = null
        }

        // Retain this fragment instance across re-creation
        retainInstance = true

        val app = requireContext().applicationContext as IoliteWvApplication

        viewModel = app.appComponent().viewModel()
        // The WebView is built once here and handed out by onCreateView, so the same page survives each
        // re-creation of the fragment's view.
        val view = WebView(requireContext())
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

            this@WvFragment.lifecycleScope
                .launch {
                    viewModel.uiState
                        .collect(object : FlowCollector<MainScreenState> {
                            override suspend fun emit(value: MainScreenState) {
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
     * Detaching from the old parent lets onCreateView hand the same WebView to a new container; Android
     * refuses to add a view that still has a parent.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (webView?.parent as? ViewGroup)?.removeView(webView)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = webView

}
