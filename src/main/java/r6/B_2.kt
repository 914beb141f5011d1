/*
 * Narrows a coroutine context element to D_2 and returns null for any other element. a is one
 * shared instance.
 */
package r6

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Lambda

class B_2(arity: Int) : Lambda<D_2?>(arity), Function1<CoroutineContext.Element, D_2?> {
    override fun invoke(p1: CoroutineContext.Element): D_2? {
        return if (p1 is D_2) p1 else null
    }

    companion object {
        @JvmField
        val a = B_2(1)
    }
}
