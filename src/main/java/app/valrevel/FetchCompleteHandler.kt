/*
 * Remote Config fetch callback; since invoke cannot suspend, each result is emitted to
 * configResults from a newly launched coroutine.
 */
package app.valrevel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FetchCompleteHandler(
    private val repository: ValreVelRepository
) : (Result<Any?>) -> Unit {

    override fun invoke(result: Result<Any?>) {
        GlobalScope.launch(Dispatchers.Default) {
            EmitResultContinuation(repository, result).invokeSuspend(this)
        }
    }
}
