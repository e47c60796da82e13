package app.valrevel

import android.app.Application
import android.net.Uri
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Loads the start page's URL: the Remote Config URL raced with AppsFlyer's data (LoadUrlContinuation).
 * It is also the app's AppsFlyer conversion listener.
 */
class ValreVelRepository(private val app: Application) : AppsFlyerConversionListener {
    val remoteConfig = RemoteConfig()

    // Config results; the latest is kept for the race that collects later.
    val configResults = MutableSharedFlow<Result<Any?>>(replay = 1)

    // Null until AppsFlyer reports.
    val appsflyerFlow = MutableStateFlow<Result<AppsflyerResult>?>(null)

    // Built URLs and failures; the latest is kept.
    val urlResults = MutableSharedFlow<Result<String>>(replay = 1)
    val urlFlow = urlResults.asSharedFlow()

    var url: String? = null
    var appsflyerKey: String? = null

    fun buildUrl(url: String, appsflyerKey: String, afDevKey: String, afId: String): String =
        Uri.parse(url).buildUpon()
            .appendQueryParameter("appsflyerKey", appsflyerKey)
            .appendQueryParameter("afDevKey", afDevKey)
            .appendQueryParameter("afId", afId)
            .build().toString()

    suspend fun loadUrl() = coroutineScope {
        LoadUrlContinuation(this@ValreVelRepository).invoke(this, null)
    }

    override fun onConversionDataSuccess(data: MutableMap<String, Any>?) {
        val afId = AppsFlyerLib.getInstance().getAppsFlyerUID(app)
        GlobalScope.launch { AppsflyerSuccessContinuation(this@ValreVelRepository, appsflyerKey, afId).invokeSuspend(this) }
    }

    override fun onConversionDataFail(error: String?) {
        GlobalScope.launch { AppsflyerErrorContinuation(this@ValreVelRepository, error).invokeSuspend(this) }
    }

    override fun onAppOpenAttribution(data: MutableMap<String, String>?) = Unit

    override fun onAttributionFailure(error: String?) = Unit

    inner class RemoteConfig {
        /**
         * Hands the handler the configured URL, or the fetch's failure. The first success starts
         * AppsFlyer with the config's dev key.
         */
        fun fetchAndActivate(handler: (Result<Any?>) -> Unit) {
            val config = FirebaseRemoteConfig.getInstance()
            config.fetchAndActivate().addOnCompleteListener { task ->
                val error = task.exception
                if (error != null) return@addOnCompleteListener handler(Result.failure(error))
                val key = config.getString(AF_DEV_KEY)
                if (appsflyerKey == null) AppsFlyerLib.getInstance().init(key, this@ValreVelRepository, app).start(app)
                appsflyerKey = key
                handler(Result.success(config.getString(URL_KEY)))
            }
        }
    }

    companion object {
        const val URL_KEY = "url"
        const val AF_DEV_KEY = "af_dev_key"
    }
}
