/*
 * Supplies a per-index content type for lazy list items built from a list. invoke takes an item
 * index, reads that element from items and returns null, so every row gets the same null content
 * type. Each kind branch runs identical steps, so kind never changes the result.
 */
package app.detection.ui

// Content type for lazy list items: touches the item at the index and yields null
internal class IndexedItemGetter(
    private val items: List<Any?>,
    private val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // p1 must be an Int inside 0 until items.size. Any other type throws
                // ClassCastException, and an index out of range throws IndexOutOfBoundsException
                // before null is returned.
                val index = p1 as Int
                val item = items[index]
                return null
            }

            1 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            2 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            3 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            4 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            5 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            6 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            7 -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }

            else -> {
                val index = p1 as Int
                val item = items[index]
                return null
            }
        }
    }
}
