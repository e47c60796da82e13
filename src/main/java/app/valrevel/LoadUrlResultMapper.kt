package app.valrevel

class LoadUrlResultMapper(
    private val repository: ValreVelRepository
) {
    var primary: Result<Any?> = Result.success(null)
    var secondary: Result<AppsflyerResult>? = null

    fun invokeSuspend(): Result<Pair<String?, AppsflyerResult?>>? {
        val configResult = primary
        val appsflyerResult = secondary

        // Pass on a failed Remote Config result
        if (configResult.isFailure) {
            return Result.failure(configResult.exceptionOrNull()!!)
        }

        // Store the URL from Remote Config
        repository.url = configResult.getOrThrow() as String

        // Appsflyer has not reported yet
        if (appsflyerResult == null) {
            // The collector ignores null, so nothing reaches urlResults until Appsflyer reports.
            return null
        }
        // Go on without Appsflyer data when Appsflyer failed
        if (appsflyerResult.isFailure) {
            // An Appsflyer failure still yields the URL. The collector then fills the Appsflyer
            // fields with empty strings.
            return Result.success(Pair(repository.url, null))
        }
        return Result.success(Pair(repository.url, appsflyerResult.getOrThrow()))
    }

    suspend fun invoke(
        primary: Result<Any?>,
        secondary: Result<AppsflyerResult>?
    ): Result<Pair<String?, AppsflyerResult?>>? {
        // A fresh mapper per pair stops fields from carrying over between combined values.
        val mapper = LoadUrlResultMapper(repository)
        mapper.primary = primary
        mapper.secondary = secondary
        return mapper.invokeSuspend()
    }
}
