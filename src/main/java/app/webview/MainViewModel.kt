/*
 * Merges the repository's URL result with live network availability into one screen state,
 * published through stateFlow and exposed read-only as uiState. Each updateUrl call cancels the
 * previous collection, starts a new one on the main dispatcher, and separately launches
 * valreVelRepository.loadUrl(). A registered network callback turns availability changes into
 * true/false values, which are also stored back into internetConnectionFlow.isConnected. Being
 * offline yields a no-connection error; otherwise the URL result becomes either a loaded URL or a
 * generic error.
 */
package app.webview

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.valrevel.ValreVelRepository
import com.jugabet.chili_wv.R
import connectivity.flow.InternetConnectionFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

class MainViewModel(private val valreVelRepository: ValreVelRepository, private val internetConnectionFlow: InternetConnectionFlow) : ViewModel() {
    @JvmField
    val stateFlow = MutableStateFlow(MainScreenState())
    val uiState = stateFlow.asStateFlow()

    /**
     * Holds the running collection so that a repeated updateUrl replaces it instead of adding a
     * second collector.
     */
    private var updateJob: Job? = null
    /**
     * When non-null, this value replaces the repository's URL in every success state.
     */
    @JvmField
    var currentUrl: String? = null

    init {
        updateUrl()
    }

    fun updateUrl() {
        updateJob?.cancel()
        updateJob = viewModelScope.launch(Dispatchers.Main) {
            // Combine emits only after both the URL flow and the connectivity flow have each
            // produced a value.
            combine(
                flow = valreVelRepository.urlFlow,
                flow2 = callbackFlow {
                    val networkCallback = object : ConnectivityManager.NetworkCallback() {
                        override fun onAvailable(network: Network) {
                            trySend(true)
                        }

                        override fun onLost(network: Network) {
                            trySend(false)
                        }

                        override fun onUnavailable() {
                            trySend(false)
                        }
                    }
                    val networkRequest = NetworkRequest.Builder()
                        .addCapability(NET_CAPABILITY_INTERNET)
                        .build()
                    internetConnectionFlow.connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
                    // The callback stays registered until the collector is cancelled, for example
                    // by the next updateUrl or by clearing the view model.
                    awaitClose { internetConnectionFlow.connectivityManager.unregisterNetworkCallback(networkCallback) }
                }.onStart {
                    // Emits the last known status first, but only when it was offline
                    internetConnectionFlow.isConnected?.takeUnless { it }?.let { emit(it) }
                }.onEach {
                    // The stored status feeds the onStart seed on the next updateUrl: a stored
                    // false is replayed at once, while true or null waits for the callback.
                    internetConnectionFlow.isConnected = it
                }.distinctUntilChanged()
            ) { urlResult, isConnected ->
                if (!isConnected) Result.failure(NoConnectionException())
                else urlResult
            }.distinctUntilChanged().collect {
                Log.i("MainVm", it.toString())
                stateFlow.value = if (it.isSuccess) {
                    // For example, with currentUrl "a" and a successful result "b", the state
                    // shows "a".
                    MainScreenState(null, currentUrl ?: it.getOrThrow(), false)
                } else {
                    MainScreenState(
                        if (it.exceptionOrNull() is NoConnectionException) {
                            ErrorModel(
                                R.string.no_internet_connection,
                                R.string.check_your_connection
                            )
                        } else {
                            ErrorModel(
                                R.string.sorry_something_went_wrong,
                                R.string.reload_app_or_exit
                            )
                        },
                        null,
                        false
                    )
                }
            }
        }

        // Because this runs in GlobalScope, cancelling updateJob or clearing the view model does
        // not stop the load.
        GlobalScope.launch(Dispatchers.Default) {
            valreVelRepository.loadUrl()
        }
    }
}
