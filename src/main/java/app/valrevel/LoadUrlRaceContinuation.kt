package app.valrevel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.transformWhile

class LoadUrlRaceContinuation(
    private val repository: ValreVelRepository
) {
    suspend fun invokeSuspend() {
        // Combine the Remote Config and Appsflyer results
        val mapper = LoadUrlResultMapper(repository)
        // Nothing is emitted until both flows have produced a value. After that, each new value
        // from either flow is paired with the latest from the other, until a URL is built.
        val combined = combine(repository.configResults, repository.appsflyerFlow) { primary, secondary ->
            mapper.invoke(primary, secondary)
        }

        // Emit each combined result; the race ends with the first built URL
        combined.transformWhile { emit(it); it?.isSuccess != true }.collect(LoadUrlCollector(repository))
    }

    suspend fun invoke(scope: CoroutineScope, params: Any?) {
        return LoadUrlRaceContinuation(repository).invokeSuspend()
    }
}
