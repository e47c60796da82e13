@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package m6

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class b_2(completion: Continuation<Any?>,
                   @JvmField val p: Function2<Any?, Continuation<Any?>, Any?>,
                   @JvmField val q: Any?) : RestrictedContinuationImpl(completion) {

    @JvmField
    var o = 0

    /**
     * Runs at most twice: first starts p with q, second returns the result; any later call throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (o) {
            0 -> {
                o = 1
                result.throwOnFailure()
                return p.invoke(q, this)
            }

            1 -> {
                o = 2
                result.throwOnFailure()
                return result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
