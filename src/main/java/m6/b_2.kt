/*
 * Wraps a suspend block that takes a receiver as a continuation reporting to completion, using
 * label as a two-step state machine so the block's eventual value is passed back through
 * invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package m6

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

internal class b_2(completion: Continuation<Any?>,
                   @JvmField val block: Function2<Any?, Continuation<Any?>, Any?>,
                   @JvmField val receiver: Any?) : RestrictedContinuationImpl(completion) {

    @JvmField
    var label = 0

    /**
     * Runs at most twice: first starts block with receiver, second returns the result; any later
     * call throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                // Passing this as the continuation means a suspended block resumes here at label
                // 1.
                return block.invoke(receiver, this)
            }

            1 -> {
                label = 2
                result.throwOnFailure()
                return result.getOrThrow()
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
