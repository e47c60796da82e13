package app.valrevel

import kotlinx.coroutines.flow.FlowCollector

class LoadUrlCollector(
    private val repository: ValreVelRepository
) : FlowCollector<Result<Pair<String?, AppsflyerResult?>>?> {

    /**
     * Collect either a success result (with URL and optional Appsflyer data)
     * or an error result and forward it to the repository's urlResults.
     *
     * @param value Result containing a Pair (url, appsflyerData?) or an error Result; null is ignored.
     */
    override suspend fun emit(value: Result<Pair<String?, AppsflyerResult?>>?) {
        // Null means Appsflyer has not reported yet. Skipping it keeps partial results out of
        // urlResults.
        if (value == null) {
            return
        }

        if (value.isFailure) {
            repository.urlResults.emit(Result.failure(value.exceptionOrNull()!!))
        } else {
            val pair = value.getOrThrow()
            // Successful pairs are built after repository.url is set from a String cast, so first
            // is expected non-null here.
            val url = pair.first!!
            val appsflyerData = pair.second
            // Missing Appsflyer data becomes empty strings. For example, a failed Appsflyer result
            // gives buildUrl(url, key, "", "").
            val builtUrl = repository.buildUrl(
                url,
                repository.appsflyerKey ?: "",
                appsflyerData?.afDevKey ?: "",
                appsflyerData?.afId ?: ""
            )
            repository.urlResults.emit(Result.success(builtUrl))
        }
    }
}
