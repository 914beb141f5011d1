/*
 * Callback that ignores its Throwable argument. Mode 0 passes state.b to owner.f, and other modes
 * first store state.b through d.h_2.
 */
package z6

import kotlin.jvm.internal.Lambda

class b_2(
    private val owner: d,
    private val state: c_2,
    private val mode: Int
) : Lambda<Unit>(1),
    (Throwable?) -> Unit {

    override fun invoke(cause: Throwable?) {
        when (mode) {
            0 -> owner.f(state.b)
            else -> {
                d.h_2.set(owner, state.b)
                owner.f(state.b)
            }
        }
    }
}
