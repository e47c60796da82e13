/*
 * Checks contexts built by nesting c_2 around a name, a job and a dispatcher against the
 * CoroutineContext rules: lookup by key, removal by key, fold order, printing and equality. Each
 * assertion states what the nested value is expected to do, with the Job, ContinuationInterceptor
 * and CoroutineExceptionHandler keys as probes.
 */
package l6

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

class CombinedContextTest {
    private val name = CoroutineName("a")
    private val job = Job()
    private val dispatcher = Dispatchers.Default
    /**
     * Built left to right, so fold and toString below expect the order name, job, dispatcher.
     */
    private val context = c_2(c_2(name, job), dispatcher)

    @Test
    fun getAndMinusKey() {
        assertSame(job, context[Job])
        assertSame(dispatcher, context[ContinuationInterceptor])
        assertNull(context[CoroutineExceptionHandler])
        // When both sides hold the same key, the lookup must find the right-hand element, "b".
        assertEquals(CoroutineName("b"), c_2(name, CoroutineName("b"))[CoroutineName])

        assertEquals(c_2(name, dispatcher), context.minusKey(Job))
        assertEquals(c_2(name, job), context.minusKey(ContinuationInterceptor))
        // Removing a key that is absent must give back the very same object, not a copy.
        assertSame(context, context.minusKey(CoroutineExceptionHandler))
        // Removing one of two elements must leave the bare remaining element, not a wrapper around
        // it.
        assertSame(job, c_2(name, job).minusKey(CoroutineName))
    }

    @Test
    fun foldGoesLeftToRightAndEqualsIgnoresOrder() {
        // The fold starts from the innermost left element and ends with the outermost right one.
        assertEquals(listOf(name, job, dispatcher), context.fold(listOf<CoroutineContext.Element>()) { acc, e -> acc + e })
        assertEquals("[$name, $job, $dispatcher]", context.toString())
        // Equality is checked in both directions, and nesting order must not matter when the same
        // three elements are present.
        assertEquals(c_2(c_2(dispatcher, name), job), context)
        assertEquals(context, c_2(c_2(dispatcher, name), job))
        // A context with fewer elements, or with another dispatcher, must not be equal.
        assertNotEquals(c_2(name, job), context)
        assertNotEquals(c_2(c_2(name, job), Dispatchers.IO), context)
    }
}
