/*
 * Runs the Remote Config and Appsflyer race under a ten-second limit. If the race finishes in
 * time, its collector has already emitted to urlResults. On timeout, this code emits instead: the
 * URL in repository.url built with blank Appsflyer fields, or a UrlUnavailableException failure
 * when no URL is stored.
 */
package app.valrevel

import errors.UrlUnavailableException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.TimeUnit

class LoadUrlTimeoutContinuation(
    private val repository: ValreVelRepository
) {
    lateinit var scope: CoroutineScope

    suspend fun invokeSuspend(coroutineScope: CoroutineScope) {
        val timeout = TimeUnit.SECONDS.toMillis(10)

        // The race returns Unit when it completes, so the fallback runs only on timeout.
        withTimeoutOrNull(timeout) {
            // Wait for both the Remote Config and Appsflyer results
            LoadUrlRaceContinuation(repository).invokeSuspend()
        } ?: run {
            // Timeout occurred
            val result = repository.url?.let { url ->
                Result.success(
                    repository.buildUrl(
                        url,
                        repository.appsflyerKey ?: "",
                        "",
                        ""
                    )
                )
            } ?: Result.failure(UrlUnavailableException())

            repository.urlResults.emit(result)
        }
    }

    suspend fun invoke(scope: CoroutineScope, params: Any?) {
        val continuation = LoadUrlTimeoutContinuation(repository)
        continuation.scope = scope
        return continuation.invokeSuspend(continuation.scope)
    }
}
