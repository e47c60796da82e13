/*
 * Forwards a Remote Config fetch result, success or failure, into configResults, where the race
 * combines it with the Appsflyer result.
 */
package app.valrevel

import kotlinx.coroutines.CoroutineScope

class EmitResultContinuation(
    private val repository: ValreVelRepository,
    private val value: Result<Any?>
) {
    suspend fun invokeSuspend(scope: CoroutineScope) {
        repository.configResults.emit(value)
    }

    suspend fun invoke(scope: CoroutineScope, params: Any?) {
        return EmitResultContinuation(repository, value).invokeSuspend(scope)
    }
}
