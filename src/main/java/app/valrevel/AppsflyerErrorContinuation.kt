/*
 * Reports an Appsflyer failure as a failed Result on the repository's appsflyerFlow; the URL race
 * then builds the URL without Appsflyer data.
 */
package app.valrevel

import kotlinx.coroutines.CoroutineScope

class AppsflyerErrorContinuation(
    private val repository: ValreVelRepository,
    private val errorMessage: String?
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        // A null message gets a fixed default text.
        repository.appsflyerFlow.emit(
            Result.failure(Exception(errorMessage ?: "Failed to load Appsflyer data"))
        )
    }

    suspend fun invoke(scope: CoroutineScope, params: Any?) {
        return AppsflyerErrorContinuation(repository, errorMessage).invokeSuspend(scope)
    }
}
