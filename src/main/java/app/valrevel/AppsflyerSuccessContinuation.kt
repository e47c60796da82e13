/*
 * Emits the Appsflyer dev key and id as a successful AppsflyerResult on appsflyerFlow; once Remote
 * Config also reports, the race builds the URL with them.
 */
package app.valrevel

import kotlinx.coroutines.CoroutineScope

class AppsflyerSuccessContinuation(
    private val repository: ValreVelRepository,
    private val afDevKey: String?,
    private val afId: String?
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        repository.appsflyerFlow.emit(Result.success(AppsflyerResult(afDevKey, afId)))
    }

    suspend fun invoke(scope: CoroutineScope, params: Any?) {
        return AppsflyerSuccessContinuation(repository, afDevKey, afId).invokeSuspend(scope)
    }
}
