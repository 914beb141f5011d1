/*
 * Builds a fresh Modifier with paddingDp on top and bottom inside a replace group. The incoming
 * modifier is ignored, so nothing before it is chained onto the result.
 */
package app.detection.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class VerticalPaddingModifier(val paddingDp: Float) : Function3<Modifier, Composer, Int, Modifier> {
    override fun invoke(
        instance: Modifier,
        composer: Composer,
        unused: Int
    ): Modifier {
        composer.startReplaceGroup(-320328126)
        val padded = Modifier.padding(top = paddingDp.dp, bottom = paddingDp.dp)
        composer.endReplaceGroup()
        return padded
    }
}
