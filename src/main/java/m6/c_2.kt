@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package m6

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class c_2(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    @JvmField val r: Function2<Any?, Continuation<Any?>, Any?>,
    @JvmField val s: Any?
) : ContinuationImpl(completion, context) {

    @JvmField
    var q = 0

    /**
     * Same two steps as b_2: state 0 starts r with s, 1 returns the result, anything else throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (q) {
            0 -> {
                q = 1
                result.throwOnFailure()
                return r.invoke(s, this)
            }

            1 -> {
                q = 2
                result.throwOnFailure()
                return result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
