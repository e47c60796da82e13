/*
 * Wraps a block that takes a receiver in the same way as the restricted variant, but on
 * ContinuationImpl with an explicit coroutine context, so that context is visible to anything the
 * block suspends on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package m6

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class c_2(
    completion: Continuation<Any?>,
    context: CoroutineContext,
    @JvmField val block: Function2<Any?, Continuation<Any?>, Any?>,
    @JvmField val receiver: Any?
) : ContinuationImpl(completion, context) {

    @JvmField
    var label = 0

    /**
     * Same two steps as b_2: label 0 starts block with receiver, 1 returns the result, anything
     * else throws.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                label = 1
                result.throwOnFailure()
                // If the block suspends, its later resumption re-enters with label 1 and the value
                // flows out to completion.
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
