package l6

import java.io.Serializable

import r6.p_2

public class c_2(
    @JvmField public val n: f,
    @JvmField public val o: f.b_2
) : f, Serializable {
    /**
     * Walks left through nested c_2 nodes in a loop, checking each node's element before its left
     * side, so the rightmost match wins and long chains need no recursion.
     */
    override fun <E : f.b_2> c(key: f.c_2<E>): E? {
        var cur = this
        while (true) {
            cur.o.c(key)?.let { return it }
            val next = cur.n
            if (next is c_2) {
                cur = next
            } else {
                return next.c(key)
            }
        }
    }

    override fun <R> s(initial: R, operation: p_2<in R, in f.b_2, out R>): R =
        operation.l(n.s(initial, operation), o)

    /**
     * Dropping a matching element leaves only the left side; otherwise this node is reused when
     * the left side is unchanged, or collapses to the bare element once the left side becomes
     * g_2.n.
     */
    override fun n(key: f.c_2<*>): f {
        o.c(key)?.let { return n }
        val newLeft = n.n(key)
        return when {
            newLeft === n -> this
            newLeft === g_2.n -> o
            else -> c_2(newLeft, o)
        }
    }

    private fun size(): Int {
        var cur = this
        // The innermost left side is a single element, so one node already holds 2.
        var size = 2
        while (true) {
            val next = cur.n
            if (next is c_2) {
                cur = next
                size++
            } else {
                return size
            }
        }
    }

    private fun contains(element: f.b_2): Boolean = c(element.key) == element

    private fun containsAll(context: c_2): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.o)) return false
            val next = cur.n
            if (next is c_2) cur = next else return contains(next as f.b_2)
        }
    }

    /**
     * Element order is ignored; equal means same count and every element found by key.
     */
    override fun equals(other: Any?): Boolean =
        this === other || other is c_2 && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = n.hashCode() + o.hashCode()

    override fun toString(): String =
        "[" + s("", p_2<String, f.b_2, String> { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }) + "]"
}
