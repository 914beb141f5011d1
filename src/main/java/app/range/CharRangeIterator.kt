/*
 * Walks characters from start toward last by step, stopping after it yields last itself.
 */
package app.range

internal class CharRangeIterator(start: Char, private val last: Char, private val step: Int) : CharIterator() {
    private var hasNext = if (step > 0) start <= last else start >= last
    /**
     * When empty, next is parked on last, so the first nextChar call takes the last branch and
     * throws.
     */
    private var next = if (hasNext) start.toInt() else last.toInt()

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        // Only reaching last ends the walk, so last must be reachable in whole steps, e.g. 'a' to
        // 'e' by 2 yields a, c, e.
        if (value == last.toInt()) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
