/*
 * Supplies a java.util.Random by casting whatever its LookupStrategy cache returns.
 */
package app.random

import app.lookup.LookupStrategy
import java.util.Random

class RandomProvider : RandomSource() {

    override fun getRandom(): Random =
        cache.get() as Random

    private val cache = LookupStrategy(8)
}
