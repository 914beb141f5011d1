/*
 * Builds a fresh Modifier with paddingDp on start and end inside a replace group. The incoming
 * modifier is ignored, so nothing before it is chained onto the result.
 */
package app.detection.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class HorizontalPaddingModifier(val paddingDp: Float) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        instance: Modifier,
        composer: Composer,
        unused: Int
    ): Modifier {
        composer.startReplaceGroup(1361363079)
        val padded = Modifier.padding(start = paddingDp.dp, end = paddingDp.dp)
        composer.endReplaceGroup()
        return padded
    }
}
