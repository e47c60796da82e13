/*
 * Represents a coroutine context as a left-leaning chain of nodes, each pairing a left context
 * with one element appended on its right. Lookups walk from the newest element back toward the
 * innermost left, so a later element shadows an earlier one with the same key, while fold visits
 * elements oldest first. Removal rebuilds only the nodes above the removed element, and equality
 * compares element sets regardless of nesting order.
 */
package l6

import java.io.Serializable

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

public class c_2(
    @JvmField public val left: CoroutineContext,
    @JvmField public val element: CoroutineContext.Element
) : CoroutineContext, Serializable {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            // Checking the node's own element before descending makes the rightmost match win.
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is c_2) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    /**
     * Dropping a matching element leaves only the left side; otherwise this node is reused when
     * the left side is unchanged, or collapses to the bare element once the left side becomes
     * EmptyCoroutineContext.
     */
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> c_2(newLeft, element)
        }
    }

    /**
     * Starts at 2 to count the outermost element plus the final non-node left, then adds one per
     * nested node; c_2(c_2(A, B), C) gives 3.
     */
    private fun size(): Int {
        var cur = this
        var size = 2
        while (true) {
            val next = cur.left
            if (next is c_2) {
                cur = next
                size++
            } else {
                return size
            }
        }
    }

    private fun contains(element: CoroutineContext.Element): Boolean = get(element.key) == element

    private fun containsAll(context: c_2): Boolean {
        var cur = context
        while (true) {
            if (!contains(cur.element)) return false
            val next = cur.left
            // The chain's final left is treated as a single element.
            if (next is c_2) cur = next else return contains(next as CoroutineContext.Element)
        }
    }

    override fun equals(other: Any?): Boolean =
        this === other || other is c_2 && other.size() == size() && other.containsAll(this)

    override fun hashCode(): Int = left.hashCode() + element.hashCode()

    override fun toString(): String =
        "[" + fold("", { acc: String, element: CoroutineContext.Element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }) + "]"
}
