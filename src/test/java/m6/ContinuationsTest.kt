/*
 * Checks b_2 and c_2, each given a completion, a block and the receiver "q", against one shared
 * course through check(). The first resume starts the block. The next resume completes the
 * coroutine. Any later resume must report an IllegalStateException to the completion.
 */
package m6

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class ContinuationsTest {
    private val started = mutableListOf<Any?>()
    /**
     * The block records its receiver and returns COROUTINE_SUSPENDED without touching its
     * continuation. Because of that, the completion only gets a value from a later resume.
     */
    private val block: (Any?, Continuation<Any?>) -> Any? = { receiver, _ -> started += receiver; COROUTINE_SUSPENDED }

    // The block suspends on the first call; the second call's value completes the coroutine.
    private fun check(context: CoroutineContext, make: (Continuation<Any?>) -> Continuation<Any?>) {
        val results = mutableListOf<Result<Any?>>()
        val continuation = make(Continuation(context) { results += it })
        // The Unit passed here is ignored. This resume runs the block, which suspends, so started
        // holds "q" and no result exists yet.
        continuation.resumeWith(Result.success(Unit))
        assertEquals(listOf<Any?>("q"), started)
        assertTrue(results.isEmpty())
        // This value becomes the coroutine's result and is handed to the completion as its first
        // entry.
        continuation.resumeWith(Result.success("result"))
        assertEquals("result", results.single().getOrNull())
        // A third resume is refused. The completion receives a failure as its second entry instead
        // of a second value.
        continuation.resumeWith(Result.success("again"))
        assertTrue(results[1].exceptionOrNull() is IllegalStateException)
    }

    @Test
    fun restrictedContinuationStartsReturnsThenRefuses() =
        check(EmptyCoroutineContext) { b_2(it, block, "q") }

    @Test
    fun continuationWithContextStartsReturnsThenRefuses() {
        // The interceptor returns each continuation unchanged, so the context carries a
        // ContinuationInterceptor element without moving work to another thread.
        val context = object : AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
            override fun <T> interceptContinuation(continuation: Continuation<T>) = continuation
        }
        check(context) { c_2(it, context, block, "q") }
    }
}
