/*
 * Stateless function object that builds a k_2 from id, prev and a fixed 0.
 */
package z6

object h : (Long, k_2?) -> k_2 {

    override fun invoke(id: Long, prev: k_2?): k_2 {
        return k_2(id, prev, 0)
    }
}
