package m6

import l6.d_2
import n6.g_2
import q4.e_2
import r6.p_2

class b_2(completion: d_2<Any?>,
          @JvmField val p: p_2<Any?, d_2<Any?>, Any?>,
          @JvmField val q: Any?) : g_2(completion) {

    @JvmField
    var o = 0

    /**
     * Runs at most twice: first starts p with q, second returns the result; any later call throws.
     */
    override fun h(result: Any?): Any? {
        when (o) {
            0 -> {
                o = 1
                e_2.g(result)
                return p.l(q, this)
            }

            1 -> {
                o = 2
                e_2.g(result)
                return result
            }

            else -> throw IllegalStateException("This coroutine had already completed")
        }
    }
}
