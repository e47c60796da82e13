/*
 * Runs `f2_2$a` over methods of this test, found by reflection, and checks that its run() reaches
 * the method.
 */
package com.onesignal

import org.junit.Assert.assertEquals
import org.junit.Test

class DeferredCallTest {
    val calls = mutableListOf<Any?>()

    fun record(argument: Any?) {
        calls += argument
    }

    fun fail(argument: Any?): Unit = throw IllegalStateException("failed with $argument")

    @Test
    fun runInvokesTheMethodAndOnlyPrintsItsFailure() {
        // The test expects run() to call record with "x", which leaves "x" as the only entry in
        // calls.
        `f2_2$a`(javaClass.getMethod("record", Any::class.java), this, "x").run()
        assertEquals(listOf<Any?>("x"), calls)
        // fail always throws, so this passes only if run() does not let the exception escape.
        `f2_2$a`(javaClass.getMethod("fail", Any::class.java), this, "y").run()
    }
}
