package m6

import l6.d_2
import l6.f
import q4.e_2
import r6.p_2

class c_2(
    completion: d_2<Any?>,
    context: f,
    @JvmField val r: p_2<Any?, d_2<Any?>, Any?>,
    @JvmField val s: Any?
) : n6.c_2(completion, context) {

    @JvmField
    var q = 0

    /**
     * Same two steps as b_2: state 0 starts r with s, 1 returns the result, anything else throws.
     */
    override fun h(result: Any?): Any? {
        when (q) {
            0 -> {
                q = 1
                e_2.g(result)
                return r.l(s, this)
            }

            1 -> {
                q = 2
                e_2.g(result)
                return result
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
