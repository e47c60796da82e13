/*
 * Checks the app.core helpers that stand beside Kotlin's own. Lazy must run its initializer once
 * and only when first read. Pair and Result must compare by value. Version must pack its three
 * components into one code.
 */
package app.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTest {
    @Test
    fun lazyInitializesOnceAndToStringDoesNotInitialize() {
        var calls = 0
        // The initializer counts its runs, so the test can show that reading and printing do not
        // rerun it.
        val lazy = Lazy<String> { calls++; "value" }
        // Before the first read, toString gives a fixed notice and does not start the initializer,
        // so calls is still 0.
        assertEquals("Lazy value not initialized yet.", lazy.toString())
        assertEquals(0, calls)
        assertEquals("value", lazy.getValue())
        assertEquals("value", lazy.getValue())
        assertEquals("value", lazy.toString())
        // Two reads and one toString after initialization leave the count at 1.
        assertEquals(1, calls)
    }

    @Test
    fun pairAndResultCompareByValue() {
        // Equality and hashCode cover null components too, and toString prints them as "null".
        assertEquals(Pair("a", null), Pair("a", null))
        assertEquals(Pair("a", null).hashCode(), Pair("a", null).hashCode())
        assertNotEquals(Pair("a", 1), Pair("a", 2))
        assertEquals("(a, null)", Pair("a", null).toString())

        val error = IllegalStateException("x")
        // Result's constructor takes the plain value for success and a Result.Failure wrapper for
        // failure.
        assertEquals(Result<String>("v"), Result<String>("v"))
        assertEquals(Result<String>(Result.Failure(error)), Result<String>(Result.Failure(error)))
        // Two exceptions with the same message are distinct objects, so failures holding them
        // differ. Only the same instance makes two failures equal.
        assertNotEquals(Result<String>(Result.Failure(IllegalStateException("x"))), Result<String>(Result.Failure(error)))
        assertEquals("Success(v)", Result<String>("v").toString())
        assertEquals("Failure($error)", Result<String>(Result.Failure(error)).toString())
        // exceptionOrNull takes the stored form: a Failure yields its exception, and a plain value
        // yields null.
        assertEquals(error, Result.exceptionOrNull(Result.Failure(error)))
        assertEquals(null, Result.exceptionOrNull("v"))
    }

    @Test
    fun versionPacksItsComponents() {
        assertEquals("1.7.10", Version.CURRENT.toString())
        // One byte per component: 1 → 0x01, 7 → 0x07, 10 → 0x0A, giving 0x01070A.
        assertEquals(0x01070A, Version.CURRENT.code)
        assertEquals(Version.CURRENT, Version())
        assertTrue(Version.CURRENT.compareTo(Version()) == 0)
    }
}
