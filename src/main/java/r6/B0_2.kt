/*
 * Checks that d still reports the expected state, then swaps itself out of a w6.i_2 node's field.
 */
package r6

class B0_2(@JvmField val b: w6.i_2, @JvmField val d: D0_2, expected: o0_2) :
    w6.b_2() {
    @JvmField
    var c: w6.i_2? = null

    @JvmField
    val e: Any = expected

    /**
     * The check is by identity: null comes back only when d.N() is the very object passed as
     * expected.
     */
    override fun c(affected: Any?): C0.g? {
        affected as w6.i_2
        return if (d.N() === e) null else w6.a_2.e
    }

    override fun b(affected: Any?, failure: Any?) {
        val node = affected as w6.i_2
        val success = failure == null
        // A null failure installs b. Any failure installs c, and if c is still null nothing is
        // swapped.
        val replacement = if (success) b else c
        if (replacement != null) {
            val updater = w6.i_2.a
            // Swap this descriptor out of the node, retrying only while it is still installed there
            do {
                if (updater.compareAndSet(node, this, replacement)) {
                    if (success) {
                        b.d(c!!)
                    }
                    return
                }
            } while (updater.get(node) === this)
        }
    }
}
