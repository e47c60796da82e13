package app.valrevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LoadUrlContinuation(
    private val repository: ValreVelRepository
) {
    lateinit var scope: CoroutineScope

    /**
     * Returns a new instance bound to the given scope. This instance's own scope stays unset.
     */
    fun create(scope: CoroutineScope): LoadUrlContinuation {
        val continuation = LoadUrlContinuation(repository)
        continuation.scope = scope
        return continuation
    }

    /**
     * The timeout and race coroutine is started first. The fetch result reaches it later through
     * repository.configResults via FetchCompleteHandler.
     */
    fun invokeSuspend() {
        val fetchHandler = FetchCompleteHandler(repository)

        // Fetch with timeout handling
        scope.launch {
            LoadUrlTimeoutContinuation(repository).invokeSuspend(this)
        }

        // Actually fetch the config
        repository.remoteConfig.fetchAndActivate(fetchHandler)
    }

    fun invoke(scope: CoroutineScope, params: Any?) {
        val continuation = create(scope)
        continuation.invokeSuspend()
    }
}
