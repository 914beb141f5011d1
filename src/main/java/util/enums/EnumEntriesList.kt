/*
 * Wraps an enum's entries array as a read-only list whose lookups jump straight to an element's
 * ordinal instead of scanning.
 */
package util.enums

import common.BaseList
import java.io.Serializable

internal class EnumEntriesList<E : Enum<E>>(private val entries: Array<E>) :
    BaseList<E>(), EnumList<E>, Serializable {
    override val size: Int
        get() = entries.size

    override fun contains(element: E): Boolean {
        // Only the slot at the element's ordinal is checked, so this is true only when the array
        // follows declaration order.
        return entries.getOrNull(element.ordinal) == element
    }

    override fun get(index: Int): E {
        checkElementIndex(index, entries.size)
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        return element.ordinal.takeIf {
            entries.getOrNull(it) == element
        } ?: -1
    }

    override fun lastIndexOf(element: E): Int {
        // A single slot is ever checked, so the first and last index agree.
        return indexOf(element)
    }
}
